package com.dorvania.library.base.util;

import android.util.Log;

/**
 * Debug log of the app's base library.
 */
public class AppLog {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
