/*
 * Lets the user edit a live-stream heading. The current text arrives in the live_heading extra,
 * and a confirm from either the title bar's right action or the tvConfirm view returns the trimmed
 * text under the same key with RESULT_OK, then closes the screen.
 */
package com.dorvania.z13.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class LiveHeadingActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.etHeading)
    EditText etHeading;

    private void initViews() {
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
                onConfirmClick();
            }
        });
        etHeading.setText(getIntent().getStringExtra("live_heading"));
    }

    /**
     * Blank or whitespace-only text is ignored: no result is set and the screen stays open, so
     * backing out leaves the default canceled result.
     */
    @OnClick(R.id.tvConfirm)
    public void onConfirmClick() {
        String strHeading = etHeading.getText().toString().trim();
        if (!TextUtils.isEmpty(strHeading)) {
            Intent intent = new Intent();
            intent.putExtra("live_heading", strHeading);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_heading);
        initViews();
    }
}
