package com.priberex.common.util;

import android.util.Log;

import com.priberex.common.AppFlags;

/**
 * The app's log: a message, or a tag with a format and its arguments, to logcat under "Z13".
 */
public class Logger {
    private static final String TAG = "Z13";

    public static void log(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String tag, String format, Object... args) {
        Log.i(tag, args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }

    public static void print(Object message) {
        log(message);
    }

    public static void d(String tag, Object message) {
        if (AppFlags.debug) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void debug(Object message) {
        d(TAG, message);
    }

    public static void debug(String tag, String format, Object... args) {
        if (AppFlags.debug) {
            log(tag, format, args);
        }
    }

    public static void logMessage(Object message) {
        log(message);
    }

    public static void logObject(String tag, Object object) {
        log(tag, String.valueOf(object));
    }

    public static void logTagged(String tag, String format, Object... args) {
        log(tag, format, args);
    }

    public static void logWithTag(String tag, String format, Object... args) {
        log(tag, format, args);
    }
}
