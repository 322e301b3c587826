package com.xiaomi.xy.sportscamera.camera;

import org.json.JSONObject;

/**
 * Replies to a command sent through CameraManager: onUpgradeMessage for a reply that succeeded,
 * onCameraResponse for one the camera refused (its "rval" is below 0).
 */
public interface CameraListener {
    void onUpgradeMessage(CameraMessage cameraMessage, JSONObject jsonObject);

    void onCameraResponse(CameraMessage cameraMessage, JSONObject jsonObject);
}
