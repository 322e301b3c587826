/*
 * Shows how to reach the club site. It displays a region-dependent club address, underlined, and
 * its scan button opens the QR capture screen, passing on the club id this activity was started
 * with.
 */
package com.dorvania.z13.community;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.community.qrcode.skill.activity.CaptureActivity;
import com.dorvania.z13.module.AppConfig;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class TutorialActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    CustomTitleBar titleBar;

    @BindView(R.id.website)
    TextView website;

    @BindView(R.id.scan)
    TextView scan;

    /**
     * Taken from the "clubId" intent extra; 0 when the extra is absent.
     */
    private int clubId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        clubId = getIntent().getIntExtra("clubId",0);
        // Only the left button does anything, and it acts as back.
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

            }
        });

        // Users in China get the Chinese address and others the English one. Each uses AppConfig's
        // configured base plus "/club" when that base is set, and a fixed default otherwise.
        String url=UserSession.getInstance().isChina()?
                (TextUtils.isEmpty(AppConfig.h5UrlCn)?"http://v.videohub.example/club":AppConfig.h5UrlCn+"/club")
                :(TextUtils.isEmpty(AppConfig.h5UrlEn)?"http://v.us.videohub.example/club":AppConfig.h5UrlEn+"/club");
        website.setText(url);
        // Underlines the address. The underline flag is added to the paint's existing flags.
        website.getPaint().setFlags(website.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The club id is passed unchanged to CaptureActivity under the same "clubId" key.
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(TutorialActivity.this,CaptureActivity.class);
                intent.putExtra("clubId",clubId);
                startActivity(intent);
            }
        });

    }
}
