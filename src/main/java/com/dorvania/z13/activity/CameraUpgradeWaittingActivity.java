package com.dorvania.z13.activity;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;

import com.dorvania.z13.util.WifiAdmin;
import com.syvolin.camera.util.NetworkUtil;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.upgrade.FirmwareDownloadActivity;

/**
 * Waits while the phone leaves the camera for the Wi-Fi picked on CameraWiFiSelectActivity
 * ("wifiConfiguration"), then opens the firmware download for the camera over it.
 */
public class CameraUpgradeWaittingActivity extends BaseActivity {
    private WifiAdmin mWifiAdmin;
    private WifiConfiguration mConfiguration;
    private Handler mHandler = new Handler();

    private Runnable checkWifiRunnable = new Runnable() {
        @Override
        public void run() {
            if (mConfiguration.SSID.replace("\"", "").equals(mWifiAdmin.getSSID()) && NetworkUtil.isNetworkConnected(CameraUpgradeWaittingActivity.this)
                    && !NetworkUtil.isCameraWifi(CameraUpgradeWaittingActivity.this)) {
                startActivity(new Intent(CameraUpgradeWaittingActivity.this, FirmwareDownloadActivity.class));
                finish();
            } else {
                mHandler.postDelayed(checkWifiRunnable, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_upgrade_waitting_activity);
        setTitle(R.string.connecting);
        mConfiguration = getIntent().getParcelableExtra("wifiConfiguration");
        mWifiAdmin = new WifiAdmin(this);
        // A saved network is only enabled; one given a password on the list is added first.
        if (mConfiguration.networkId != -1) {
            mWifiAdmin.enableNetwork(mConfiguration);
        } else {
            mWifiAdmin.addAndEnableNetwork(mConfiguration);
        }
        mHandler.post(checkWifiRunnable);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(checkWifiRunnable);
        super.onDestroy();
    }
}
