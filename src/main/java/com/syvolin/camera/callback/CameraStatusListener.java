package com.syvolin.camera.callback;

import com.syvolin.camera.CameraMessage;

import org.json.JSONObject;

/**
 * Answers about the camera for one CameraMessage: the reply to a query (device info) and a
 * change the camera reports on its own (device status).
 */
public interface CameraStatusListener {
    void onDeviceInfoReceived(CameraMessage message, JSONObject obj);

    void onDeviceStatusChanged(CameraMessage message, JSONObject obj);
}
