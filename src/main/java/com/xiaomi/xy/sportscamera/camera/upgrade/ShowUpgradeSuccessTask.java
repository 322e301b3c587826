package com.xiaomi.xy.sportscamera.camera.upgrade;

import android.content.Intent;

import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.event.CameraStopSessionEvent;

import de.greenrobot.event.EventBus;

/** The camera is upgrading: closes the progress, ends the camera session and goes to the home screen. */
class ShowUpgradeSuccessTask implements Runnable {
    private final CameraUpgradeSuccessActivity activity;

    ShowUpgradeSuccessTask(CameraUpgradeSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.upgradeProgress.dismiss();
        EventBus.getDefault().post(new CameraStopSessionEvent());
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
