package com.syvolin.camera;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvania.z13.activity.CameraApplication;

/**
 * The connected camera's settings as last read from it (model, serial_number, capture_mode ...),
 * the same "CameraSetting" store that com.dorvania.z13.module.Setting fills. A missing key reads "".
 */
public class SettingsStore {
    private static SettingsStore instance;
    private final SharedPreferences prefs;

    private SettingsStore(Context context) {
        prefs = context.getSharedPreferences("CameraSetting", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore(CameraApplication.getAppContext());
        }
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String get(String key) {
        return getString(key);
    }

    public String getValue(String key) {
        return getString(key);
    }
}
