/*
 * Asks for the password of the Wi-Fi network whose SSID came in the launching intent, then hands
 * both to CameraConnectionActivityV2 and closes.
 */
package com.dorvania.z13.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

public class CameraInputPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEdtWifiPassword;
    private String mSsid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_input_password_activity);
        mSsid = getIntent().getStringExtra("ssid");
        TextView tvSsid = (TextView) findViewById(R.id.tvSsid);
        tvSsid.setText(mSsid);
        mEdtWifiPassword = (EditText) findViewById(R.id.edtWifiPassword);
        findViewById(R.id.btnConnect).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConnect:
                // The password is trimmed, so one of only spaces counts as empty and shows a
                // message without leaving.
                String password = mEdtWifiPassword.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showMessage(R.string.password_is_empty);
                    return;
                }

                Intent intent = new Intent(this, CameraConnectionActivityV2.class);
                intent.putExtra("ssid", mSsid);
                intent.putExtra("password", password);
                startActivity(intent);
                // Finishing removes this screen, so going back from the connection screen doesn't
                // return here.
                finish();
                break;
        }
    }
}
