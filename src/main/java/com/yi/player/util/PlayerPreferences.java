/*
 * Wraps one private SharedPreferences file named PlayerCache, opened once by init and shared
 * through static fields.
 */
package com.yi.player.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerPreferences {
    private static String cacheName = "PlayerCache";
    private static SharedPreferences prefs = null;
    private static SharedPreferences.Editor editor = null;

    public static void init(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(
                    cacheName, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    public static void saveBoolean(String key, boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
            // apply queues the write to disk without blocking the caller.
            editor.apply();
        }
    }


    /**
     * Missing keys read as true, but every read returns false until init has run.
     */
    public static boolean getBoolean(String key){
        if(prefs != null){
            return prefs.getBoolean(key, true);
        }
        return false;
    }
}
