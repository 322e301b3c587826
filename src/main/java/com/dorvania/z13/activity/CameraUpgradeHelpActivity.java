/*
 * Shows a help screen with two buttons: one opens CameraUpgradeActivity and closes this screen,
 * the other only closes it.
 */
package com.dorvania.z13.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.xiaomi.xy.sportscamera.R;

public class CameraUpgradeHelpActivity extends BaseActivity implements View.OnClickListener {

    Button upgradeOneMoreButton, okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_upgrade_help_activity);

        upgradeOneMoreButton = (Button) findViewById(R.id.upgradeonemore);
        upgradeOneMoreButton.setOnClickListener(this);

        okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches call finish(), so this help screen leaves the back stack and back from the
        // upgrade screen skips it.
        switch (v.getId()) {
            case R.id.upgradeonemore:
                startActivity(new Intent(this, CameraUpgradeActivity.class));
                finish();
                break;
            case R.id.ok:
                finish();
                break;
        }
    }
}
