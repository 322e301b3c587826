/*
 * Keeps a count per camera in the private "connect_history" preferences, through one instance that
 * is made on first use from the application context.
 */
package com.syvolin.camera.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvania.z13.activity.CameraApplication;

/** How many times the app has joined each camera, by the camera's address. */
public class ConnectHistory {
    private static ConnectHistory instance;
    private final SharedPreferences prefs;

    private ConnectHistory(Context context) {
        prefs = context.getSharedPreferences("connect_history", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two threads calling at once cannot each build an instance.
     */
    public static synchronized ConnectHistory getInstance() {
        if (instance == null) {
            instance = new ConnectHistory(CameraApplication.getAppContext());
        }
        return instance;
    }

    public void setConnectCount(String cameraId, int count) {
        // Overwrites any earlier count for the same key; apply() writes to disk later, but reads
        // see the value at once.
        prefs.edit().putInt(cameraId, count).apply();
    }
}
