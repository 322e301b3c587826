/*
 * Screen shown when connecting to the camera fails. The back arrow and the reconnect button both
 * close it. The camera picture depends on the model saved in AppPrefs, and an underlined link
 * opens the help screen.
 */
package com.dorvania.z13.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

import com.priberex.common.util.AppPrefs;

public class CameraConnectionFailedActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.btnReconnection)
    TextView btnReconnection;
    @BindView(R.id.tvNeedSupport)
    TextView tvNeedSupport;
    @BindView(R.id.ivCamera)
    ImageView ivCamera;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class's setContentView binds the annotated fields here, so they are null before
        // this line.
        setContentView(R.layout.camera_loading_failed_activity);

        titleBar.setLeftBackground(R.drawable.back_page);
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
        btnReconnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reconnecting just closes this screen and returns to the one that opened it.
                finish();
            }
        });
        ivCamera = (ImageView) findViewById(R.id.ivCamera);
        // Reads the stored "model" value for each comparison. For example, "Z18" picks the 4kp
        // drawable, while a model not listed, or none, keeps the image set in the layout.
        if ("Z16".equals(AppPrefs.getInstance().getString("model")) || "J11".equals(AppPrefs.getInstance().getString("model")) || "J22".equals(AppPrefs.getInstance().getString("model"))) {
            ivCamera.setImageResource(R.drawable.ic_camera_connect_open_4k);
        } else if ("Z18".equals(AppPrefs.getInstance().getString("model"))) {
            ivCamera.setImageResource(R.drawable.ic_camera_connect_open_4kp);
        }else if("Z13".equals(AppPrefs.getInstance().getString("model"))){
            ivCamera.setImageResource(R.drawable.ic_camera_connect_open_z13);
        }
        // Paint.setFlags replaces all paint flags with the underline flag alone, so anti-aliasing
        // is switched back on right after.
        tvNeedSupport.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvNeedSupport.getPaint().setAntiAlias(true);
        tvNeedSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CameraConnectionFailedActivity.this, CameraHelpActivity.class));
            }
        });
    }
}
