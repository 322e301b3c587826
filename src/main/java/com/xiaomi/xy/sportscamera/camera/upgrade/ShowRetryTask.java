package com.xiaomi.xy.sportscamera.camera.upgrade;

import com.xiaomi.xy.sportscamera.R;

/** The camera refused the upgrade for low battery (-29): charge, then try again. */
class ShowRetryTask implements Runnable {
    private final CameraUpgradeSuccessActivity activity;

    ShowRetryTask(CameraUpgradeSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showMessage(R.string.battery_lower_than_50_percent);
    }
}
