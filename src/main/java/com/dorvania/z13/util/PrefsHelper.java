package com.dorvania.z13.util;

import com.priberex.common.util.AppPrefs;

/**
 * The app's key-value store (AppPrefs) under an older name, with its property accessors.
 */
public class PrefsHelper extends AppPrefs {
    private static PrefsHelper instance;

    protected PrefsHelper() {
    }

    public static synchronized PrefsHelper getInstance() {
        if (instance == null)
            instance = new PrefsHelper();
        return instance;
    }

    public String getProperty(String key) {
        return getString(key);
    }

    public void setProperty(String key, String value) {
        putString(key, value);
    }
}
