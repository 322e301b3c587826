package com.xiaomi.xy.sportscamera.camera.activity;

/**
 * The activity that hosts the device tab (CameraFragment). While the camera is busy the fragment
 * turns the host's own controls off.
 */
public interface CameraActivity {
    void setMenuEnabled(boolean enabled);
}
