package com.xiaomi.xy.sportscamera.camera.connect;

import com.dorvania.z13.activity.CameraConnectionActivityV2;

/**
 * The connect screen under the name the album opens it by: the camera connection screen itself
 * (its callers' extras are not read).
 */
public class CameraActionConnectActivity extends CameraConnectionActivityV2 {
}
