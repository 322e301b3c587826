/*
 * Screen with a title bar, whose left button closes it, and a NotifyFragement filling the content
 * area. The fragment is set to the notice type from notifyType(), and a subclass can override that
 * method to list another type.
 */
package com.dorvania.z13.community;

import android.os.Bundle;

import butterknife.BindView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class MessageActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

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

        NotifyFragement fragment = new NotifyFragement();
        fragment.setNotifyType(notifyType());
        // replace removes any fragment already in R.id.content. commitAllowingStateLoss commits
        // even after the activity state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    /** The notice type the page lists: 5, the public messages. */
    protected int notifyType() {
        return 5;
    }
}
