/*
 * Developer screen that shows which server the app targets. A tap on the server row switches
 * between the test and release hosts, and a tap on the token row copies the session token to the
 * clipboard. onCreate works out the current server by checking whether the static RegionConfig
 * server URL contains the test host. Each switch rewrites both static RegionConfig URLs, so any
 * code that reads them afterwards sees the new hosts.
 */
package com.dorvania.z13.activity;

import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvania.z13.community.net.RegionConfig;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class DevelopOptionActivity extends BaseActivity {
    /**
     * Mirrors the current server choice so that taps alternate between the two hosts. It is reset
     * from the URL in every onCreate, not kept from its initial true.
     */
    private boolean isTestServer = true;
    private String token;
    @BindView(R.id.titleBar)
    CustomTitleBar titleBar;
    @BindView(R.id.tvServer)
    TextView tvServer;
    @BindView(R.id.token)
    TextView tvToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_develop_option);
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
        // Any URL containing the test host selects the test label; every other URL counts as
        // release.
        if (RegionConfig.serverUrl.contains(RegionConfig.testServerHost)) {
            tvServer.setText("测试服务器");
            isTestServer = true;
        } else {
            tvServer.setText("正式服务器");
            isTestServer = false;
        }
        token = UserSession.getInstance().getUserInfo().realmGet$token();
        if (!TextUtils.isEmpty(token)) {
            tvToken.setText(token);
        }
    }

    @OnClick(R.id.llServer)
    void onServerClick() {
        if (isTestServer) {
            // The release server URL uses https, while the release auxiliary URL and both test
            // URLs use http.
            RegionConfig.serverUrl = "https://" + RegionConfig.releaseServerHost;
            RegionConfig.auxServerUrl = "http://" + RegionConfig.releaseAuxHost;
            tvServer.setText("正式服务器");
            showToast("已切换到正式服务器");
            isTestServer = false;
        } else {
            RegionConfig.serverUrl = "http://" + RegionConfig.testServerHost;
            RegionConfig.auxServerUrl = "http://" + RegionConfig.testAuxHost;
            tvServer.setText("测试服务器");
            showToast("已切换到测试服务器");
            isTestServer = true;
        }
    }

    @OnClick(R.id.token_layout)
    void onTokenClick() {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the token captured in onCreate. This runs even when that token was empty, in
        // which case the label was simply left unchanged.
        cm.setText(token);
        showToast("copy token");
    }
}
