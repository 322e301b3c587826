/*
 * Lets the user enter a custom live-stream URL and hands it back to the launching screen. The
 * field is prefilled from the custom_live_url preference. The url field follows the trimmed text
 * on every edit. The right title button or back returns a non-empty url as a RESULT_OK extra under
 * IntentExtras.liveUrlKey, and onStop writes url back to the same preference.
 */
package com.dorvania.z13.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import butterknife.BindView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.constants.IntentExtras;
import com.priberex.common.util.AppPrefs;

public class CustomLiveActivity extends BaseActivity {
    /**
     * Holds the stored preference value at first, then the latest trimmed text from the edit box.
     */
    private String url;

    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;

    private void setupViews() {
        url = AppPrefs.getInstance().getString("custom_live_url");
        if (!url.isEmpty()) {
            edit.setText(url);
            // Places the cursor after the prefilled text.
            edit.setSelection(url.length());
        }
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input is trimmed, so text made only of spaces becomes empty and counts as no URL
                // in the checks below.
                url = edit.getText().toString().trim();
            }
        });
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
                // An empty url shows a toast and keeps the screen open.
                if (!TextUtils.isEmpty(url)) {
                    // The launching intent is reused as the result, so any extras the caller sent
                    // come back along with the URL.
                    Intent intent = getIntent();
                    intent.putExtra(IntentExtras.liveUrlKey, url);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                } else {
                    showToast(R.string.please_input_comment_content);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With a non-empty url the result is set before leaving. With an empty url, back leaves
        // without setting a result, so the caller gets the default RESULT_CANCELED.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = getIntent();
            intent.putExtra(IntentExtras.liveUrlKey, url);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_live_layout);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fixInputMethodLeak(this.getApplication());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves whatever url holds when the screen stops, including a cleared value.
        AppPrefs.getInstance().putString("custom_live_url", url);
    }
}
