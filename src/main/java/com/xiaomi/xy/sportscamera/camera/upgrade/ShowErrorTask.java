package com.xiaomi.xy.sportscamera.camera.upgrade;

import com.xiaomi.xy.sportscamera.R;

/** The camera refused the firmware file (-30). */
class ShowErrorTask implements Runnable {
    private final CameraUpgradeSuccessActivity activity;

    ShowErrorTask(CameraUpgradeSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showMessage(R.string.abnormal_sw_file);
    }
}
