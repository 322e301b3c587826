/*
 * Hosts a DiscoverFragement below a title bar whose left button finishes the activity. onCreate
 * sets the layout first, then initTitleBar configures the bar and adds the fragment.
 */
package com.dorvania.z13.community;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class DiscoverActivity extends BaseActivity {
    private FragmentTransaction transaction;
    DiscoverFragement fragment;
    CustomTitleBar titleBar;
    private void initTitleBar() {
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        titleBar.setMiddleTitle(R.string.discover);
        titleBar.makeMiddleTitleBold();
        titleBar.setTitleClickListener(new CustomTitleBar.CustomTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        // The fragment is added only when the container is empty, so after the activity is
        // recreated the restored fragment is reused instead of a second one being stacked on top.
        fragment = (DiscoverFragement) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            transaction = getSupportFragmentManager().beginTransaction();
            fragment = new DiscoverFragement();
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_activity_layout);
        initTitleBar();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
