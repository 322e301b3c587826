/*
 * Shows an AlbumDownloadFragment in the layout's container, under a title bar whose left button
 * acts as back. On a fresh start it adds and commits a new fragment. After a recreation it looks
 * up the fragment the manager has already restored.
 */
package com.dorvania.z13.album;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import butterknife.BindView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class AlbumDownLoadActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;

    private FragmentTransaction fragmentTransaction;
    private AlbumDownloadFragment downloadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_file_download_activity);
        // A transaction is begun on every create, but it is committed only on a fresh start.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A null state means a first launch. Otherwise the fragment manager has already restored
        // the fragment, and adding another would stack a second copy in the container.
        if (savedInstanceState == null) {
            downloadFragment = new AlbumDownloadFragment();
            fragmentTransaction.add(R.id.container, downloadFragment);
            fragmentTransaction.commit();
        } else {
            // Found by container id, because the restored fragment was added with that id.
            downloadFragment = (AlbumDownloadFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        // Only the left button has an action; middle and right clicks are deliberately empty.
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentTransaction.remove(downloadFragment);
    }
}
