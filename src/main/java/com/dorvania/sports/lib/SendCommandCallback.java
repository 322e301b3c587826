/*
 * Reports a camera command's success or failure along with its JSON result.
 */
package com.dorvania.sports.lib;

import org.json.JSONObject;

public interface SendCommandCallback {
    void onSuccess(CameraMessage cameraMessage, JSONObject result);

    void onFail(CameraMessage cameraMessage, JSONObject result);
}
