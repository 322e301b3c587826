package com.dorvania.z13.community;

import android.os.Bundle;

import butterknife.BindView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

/**
 * Hosts a NotifyFragement for the notice type in the "type" extra (1 comments, 2 follows, 3 likes,
 * 4 system; comments when absent), the way MessageActivity hosts the public messages.
 */
public class NotifyActivity extends BaseActivity {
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
        fragment.setNotifyType(getIntent().getIntExtra("type", 1));
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment)
                .commitAllowingStateLoss();
    }
}
