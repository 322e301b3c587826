package com.xiaomi.xy.sportscamera.camera;

import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.CameraMessageCallback;

import org.json.JSONObject;

/** The camera part's handle on the command socket (AmbaCommandHelper) for the upgrade screens. */
public class CameraManager {
    private static CameraManager instance;

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    /**
     * Tells the camera to upgrade from the file already put on its card under this name
     * (16777219); the reply goes to the listener.
     */
    public void uploadFile(String fileName, final CameraListener listener) {
        new AmbaCommandHelper(new CameraMessageCallback() {
            @Override
            public void onReceiveMessage(com.dorvania.sports.lib.CameraMessage msg, JSONObject json) {
                listener.onUpgradeMessage(new CameraMessage(msg.getCommand()), json);
            }

            @Override
            public void onReceiveErrorMessage(com.dorvania.sports.lib.CameraMessage msg, JSONObject json) {
                listener.onCameraResponse(new CameraMessage(msg.getCommand()), json);
            }

            @Override
            public void onReceiveNotification(JSONObject json) {
            }
        }).sendUpgrade(fileName);
    }
}
