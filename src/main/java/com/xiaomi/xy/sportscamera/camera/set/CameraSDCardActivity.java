package com.xiaomi.xy.sportscamera.camera.set;

/**
 * The camera's SD card screen under the name the album opens it by.
 */
public class CameraSDCardActivity extends com.dorvania.z13.activity.CameraSDCardActivity {
}
