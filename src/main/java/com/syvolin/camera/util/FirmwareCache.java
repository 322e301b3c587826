package com.syvolin.camera.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The firmware update last offered for each camera (by serial number): download address, version,
 * release time, notes, size and md5, and the version downloaded. Kept in the "firmware_cache"
 * preferences; clear() drops it all.
 */
public class FirmwareCache {
    private static FirmwareCache instance;
    private final SharedPreferences prefs;

    private FirmwareCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("firmware_cache", Context.MODE_PRIVATE);
    }

    public static synchronized FirmwareCache getInstance(Context context) {
        if (instance == null) {
            instance = new FirmwareCache(context);
        }
        return instance;
    }

    public String get(String serialNumber, String key) {
        return prefs.getString(key + "_" + serialNumber, "");
    }

    public void put(String serialNumber, String key, String value) {
        prefs.edit().putString(key + "_" + serialNumber, value).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
