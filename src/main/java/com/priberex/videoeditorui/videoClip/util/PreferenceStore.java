/*
 * Wraps the private "VideoEdit" SharedPreferences file in a process-wide singleton; init must run
 * with a Context before use. The boolean accessors quietly do nothing or return false before init,
 * while the string accessors need init to have run. Writes use apply, so they are queued to disk
 * without blocking the caller.
 */
package com.priberex.videoeditorui.videoClip.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private SharedPreferences preferences;

    private PreferenceStore() {
    }

    private static PreferenceStore instance = null;

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    public void init(Context context) {
        this.preferences = context.getSharedPreferences("VideoEdit", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        if (preferences == null) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public String getString(String key) {
        // A missing key reads as the empty string.
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        if (preferences == null) {
            return false;
        }

        return preferences.getBoolean(key, false);
    }
}
