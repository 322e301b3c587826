/*
 * Hosts UserInfoFragment below a title bar whose left button closes the screen; the middle and
 * right buttons do nothing. initViews reuses a fragment already in the container, such as one the
 * FragmentManager restored after recreation, and adds a new one only when none is there.
 */
package com.dorvania.z13.community;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class UserInfoActivity extends BaseActivity {

    UserInfoFragment fragment;
    private FragmentTransaction transaction;
    CustomTitleBar titleBar;

    private void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        titleBar.setMiddleTitle(R.string.me);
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
        // After a configuration change the FragmentManager restores the fragment itself, so adding
        // another would stack a duplicate in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UserInfoFragment) {
            fragment = (UserInfoFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return;
        }
        transaction = getSupportFragmentManager().beginTransaction();
        fragment = new UserInfoFragment();
        // The fragment gets an empty arguments bundle.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        transaction.add(R.id.fragment_container, fragment);
        // commit is asynchronous, so the fragment is attached later and not yet present when
        // initViews returns.
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_activity_layout);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
