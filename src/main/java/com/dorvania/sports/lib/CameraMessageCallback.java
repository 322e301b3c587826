package com.dorvania.sports.lib;

import org.json.JSONObject;

/**
 * Receives a reply or error reply for a sent CameraMessage, or a notification carrying only JSON.
 */
public interface CameraMessageCallback {
	public void onReceiveMessage(CameraMessage msg,JSONObject rval);
	public void onReceiveNotification(JSONObject result);
	public void onReceiveErrorMessage(CameraMessage msg,JSONObject rval);
}
