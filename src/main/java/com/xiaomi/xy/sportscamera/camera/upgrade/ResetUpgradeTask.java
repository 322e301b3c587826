package com.xiaomi.xy.sportscamera.camera.upgrade;

/**
 * Posted one second after the upgrade command: the camera restarts to upgrade and may answer
 * nothing, so the screen moves on as if it had answered.
 */
class ResetUpgradeTask implements Runnable {
    private final CameraUpgradeSuccessActivity activity;

    ResetUpgradeTask(CameraUpgradeSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showUpgradeSuccess();
    }
}
