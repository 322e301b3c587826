package com.dorvania.z13.community.qrcode.skill.activity;

import android.os.Bundle;
import android.view.View;

import com.dorvania.z13.activity.BaseActivity;
import com.xiaomi.xy.sportscamera.R;

/**
 * Stand-in for the QR-code scanner screen (camera preview plus decoder kit) that the club
 * tutorial opens to scan the code shown on the club website. It shows the viewfinder and its hint
 * for the club in the "clubId" extra and closes with back; it decodes nothing.
 */
public class CaptureActivity extends BaseActivity {

    private int clubId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        clubId = getIntent().getIntExtra("clubId", 0);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
