/*
 * Hosts an AlbumDownloadFragment in the container view under a title bar whose title clicks go to
 * an AlbumTitleClickListener built with this activity.
 */
package com.dorvania.z13.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import butterknife.Bind;

import com.dorvania.z13.fragment.AlbumDownloadFragment;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class AlbumDownLoadActivity extends BaseActivity{

    @Bind(R.id.titleBar)
    CustomTitleBar titleBar;

    private FragmentTransaction transaction;
    private AlbumDownloadFragment downloadFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_file_download_activity);

        transaction = getSupportFragmentManager().beginTransaction();
        // Only a fresh start adds the fragment. After recreation the fragment manager has already
        // restored it into the container, so this branch looks it up instead of adding a second
        // copy.
        if (savedInstanceState == null) {
            downloadFragment =new AlbumDownloadFragment();
            transaction.add(R.id.container,downloadFragment);
            transaction.commit();
        } else {
            downloadFragment = (AlbumDownloadFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        titleBar.setTitleClickListener(new AlbumTitleClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        transaction.remove(downloadFragment);
    }
}
