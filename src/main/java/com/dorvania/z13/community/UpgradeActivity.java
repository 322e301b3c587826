/*
 * Shows an upgrade prompt with the release notes for the China or international build. Unless the
 * update is forced, the user can mark this version as skipped. Confirming either starts
 * UpdateService to download the APK (China build) or opens the store link, and every confirm path
 * then closes the screen. Butter Knife binds the views and click handlers listed below.
 */
package com.dorvania.z13.community;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.module.AppConfig;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.AppPrefs;

public class UpgradeActivity extends BaseActivity {

    @BindView(R.id.notice) TextView notice;//升级说明
    @BindView(R.id.tvAgreement) TextView tvAgreement;//不再提醒多选框
    @BindView(R.id.confirm) TextView confirm;//升级按钮
    @BindView(R.id.cancel) TextView cancle;       //关闭按钮

    /**
     * Starts false on each creation, so the first tap turns "don't remind" on.
     */
    private boolean agreed = false;

    @OnClick(R.id.tvAgreement)
    void onAgreementClick() {
        agreed = !agreed;
        if (agreed) {//不再提醒
            Drawable drawable = getResources().getDrawable(R.drawable.upgrade_yes);
            // setCompoundDrawables uses the bounds as given, so without setBounds the icon would
            // have zero size and not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvAgreement.setCompoundDrawables(drawable, null, null, null);
            // Stores the current version as skipped; unchecking writes "0" to clear it.
            AppPrefs.getInstance().setSkippedVersion(AppConfig.appVersion);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.upgrade_no);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvAgreement.setCompoundDrawables(drawable, null, null, null);
            AppPrefs.getInstance().setSkippedVersion("0");

        }
    }

    @OnClick(R.id.confirm)
    void onConfirmClick() {
        if (CameraApplication.instance.isChinaVersion()) {//中国版 下载apk
            Intent intent = new Intent(this, UpdateService.class);
            startService(intent);
            showToast(R.string.start_download);
        } else {
            try {//国际版 跳转到应用市场
                Uri uri = Uri.parse(AppConfig.appLinkEn);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.open_market_failed);
            }

        }
        // Runs after both branches, including a failed store launch.
        finish();
    }

    @OnClick(R.id.cancel)
    void onCancelClick() {//关闭Activity(再提醒)
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_layout);
        if (CameraApplication.instance.isChinaVersion()) {//中国版
            notice.setText(AppConfig.noteCn);
        } else {
            notice.setText(AppConfig.noteEn);
        }

        // A forcedUpdate above 0 hides the skip option, so the user can only confirm or close.
        if (AppConfig.forcedUpdate > 0) {//强制更新
            tvAgreement.setVisibility(View.GONE);
        } else {//可选择更新,有“不在提醒”选项
            tvAgreement.setVisibility(View.VISIBLE);
        }
    }
}
