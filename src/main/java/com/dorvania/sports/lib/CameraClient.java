/*
 * Builds settings messages and hands them to the shared socket connection; replies come back
 * through wrap, which turns the camera's message callbacks into the caller's success and failure
 * calls.
 */
package com.dorvania.sports.lib;

import org.json.JSONObject;

/**
 * Settings commands with a per-call result callback: get one (1), set one (2), get all (3). A set
 * that needs the viewfinder stopped sends stop-VF (260) first.
 */
public class CameraClient {
    private final AntsSportsCameraSocketConnection connection = AntsSportsCameraSocketConnection.getInstance();

    /**
     * Adapts a SendCommandCallback: replies go to onSuccess, error replies to onFail, and
     * notifications are dropped; a null callback is allowed, and then every reply is ignored.
     */
    private static CameraMessageCallback wrap(final SendCommandCallback callback) {
        return new CameraMessageCallback() {
            @Override
            public void onReceiveMessage(CameraMessage msg, JSONObject rval) {
                if (callback != null) {
                    callback.onSuccess(msg, rval);
                }
            }

            @Override
            public void onReceiveNotification(JSONObject result) {
            }

            @Override
            public void onReceiveErrorMessage(CameraMessage msg, JSONObject rval) {
                if (callback != null) {
                    callback.onFail(msg, rval);
                }
            }
        };
    }

    public void setSetting(String type, String param, SendCommandCallback callback, boolean stopVf) {
        // The stop-VF message is sent first and is built without a callback, so the caller's
        // callback is wired only to the set command.
        if (stopVf) {
            connection.sendMessage(new CameraMessage(AmbaCommand.AMBA_STOP_VF));
        }
        CameraMessage message = new CameraMessage(AmbaCommand.AMBA_SET_SETTING, wrap(callback));
        message.put("type", type);
        message.put("param", param);
        connection.sendMessage(message);
    }

    public void getSetting(String type, SendCommandCallback callback) {
        CameraMessage message = new CameraMessage(AmbaCommand.AMBA_GET_SETTING, wrap(callback));
        message.put("type", type);
        connection.sendMessage(message);
    }

    public void getAllCurrentSetting(SendCommandCallback callback) {
        connection.sendMessage(new CameraMessage(AmbaCommand.AMBA_GET_ALL_CURRENT_SETTINGS, wrap(callback)));
    }
}
