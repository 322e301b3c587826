/*
 * Builds a list with at most one row, from the last-joined camera's serial number, the "model"
 * preference and the firmware and hardware versions FirmwareManager stores. It shows that list,
 * then asks FirmwareManager to check the firmware. Whatever the answer, it sets the same list
 * again on the UI thread. With no last-joined camera the list stays empty. The adapter is released
 * when the activity is destroyed.
 */
package com.xiaomi.xy.sportscamera.camera.upgrade;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.module.CheckFirmwareListener;
import com.dorvania.z13.module.FirmwareManager;
import com.priberex.common.util.PreferenceUtil;
import com.xiaomi.xy.sportscamera.R;

import io.realm.CameraDevice;
import io.realm.CameraDeviceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Firmware upgrade from the app settings: lists the user's cameras with their firmware
 * (CameraUpgradeAdapter), asks the server about them and lets each row download its update. The
 * camera known to the app is the one last joined (FirmwareManager), its model the "model" pref.
 */
public class CameraDeviceUpgradeActivity extends BaseActivity {
    /**
     * Created in onCreate and released in onDestroy.
     */
    private CameraUpgradeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_device_upgrade);
        setupLeftBackButton();
        setTitle(R.string.camera_firmware_upgrade);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvDevices);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CameraUpgradeAdapter(this);
        recyclerView.setAdapter(adapter);

        // Final so the check's callbacks can set the same list again.
        final List<CameraDevice> devices = new ArrayList<CameraDevice>();
        FirmwareManager fm = FirmwareManager.getInstance();
        String serialNumber = fm.getLastConnectCameraSN();
        // An empty or missing serial number leaves the list with no rows.
        if (!TextUtils.isEmpty(serialNumber)) {
            devices.add(new CameraDevice(serialNumber, null, null, CameraDeviceType.CameraType.CAMERA_ACTION.toString(),
                    deviceType(PreferenceUtil.getInstance().getString("model")),
                    fm.getCameraFirmwareVersion(serialNumber), fm.getCameraHardwareVersion(serialNumber), null));
        }
        // Set before the check so the row appears at once, without waiting for the server.
        adapter.setDevices(devices);
        // All six outcomes do the same thing, so what a row shows depends on what the adapter
        // reads when it binds, not on which callback fired.
        FirmwareManager.checkFirmwareVersion(this, new CheckFirmwareListener() {
            @Override
            public void onNeedConnectCammera() {
                showList();
            }

            @Override
            public void onCheckFailed() {
                showList();
            }

            @Override
            public void onIsDownloading() {
                showList();
            }

            @Override
            public void onNotNeedUpdate() {
                showList();
            }

            @Override
            public void onNeedDownload() {
                showList();
            }

            @Override
            public void onNeedUpgrade() {
                showList();
            }

            // runOnUiThread because the thread that calls back is not fixed here; the adapter must
            // be touched on the UI thread.
            private void showList() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setDevices(devices);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, while the activity is still whole.
        adapter.release();
        super.onDestroy();
    }

    /** The device type the list shows for a model name, as CameraUpgradeAdapter reads it back. */
    private static String deviceType(String model) {
        // Example: "J11" gives ACTION_J11. Any unlisted model, null included, falls through to
        // ACTION_Z13, because the literal's equals is called, never the model's.
        if ("Z16".equals(model)) {
            return CameraDeviceType.DeviceType.ACTION_4K.toString();
        } else if ("Z18".equals(model)) {
            return CameraDeviceType.DeviceType.ACTION_4K_P.toString();
        } else if ("J11".equals(model)) {
            return CameraDeviceType.DeviceType.ACTION_J11.toString();
        } else if ("J22".equals(model)) {
            return CameraDeviceType.DeviceType.ACTION_J22.toString();
        }
        return CameraDeviceType.DeviceType.ACTION_Z13.toString();
    }
}
