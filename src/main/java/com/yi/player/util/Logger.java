/*
 * Writes debug-level messages to the Android log, all under one fixed tag.
 */
package com.yi.player.util;

import android.util.Log;

/**
 * The player's debug log.
 */
public class Logger {
    private static final String TAG = "YiPlayer";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
