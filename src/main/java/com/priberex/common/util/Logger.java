/*
 * Tagged calls format their message first, then every form goes through write, which drops the
 * line when the static enabled flag is off and otherwise prints it at the chosen priority. The
 * many named forms differ only in tag and priority.
 */
package com.priberex.common.util;

import android.util.Log;

/**
 * App-wide logging: every form writes one line to logcat. A message with arguments is formatted
 * with String.format; the tag defaults to "Logger".
 */
public class Logger {
    private static final String TAG = "Logger";
    /**
     * One flag for the whole process; turning it off silences every form at once.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * A call with two strings binds to the tagged overload, so only a single-argument call reaches
     * the default tag.
     */
    public static void log(String msg) {
        write(Log.INFO, TAG, msg);
    }

    public static void log(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, format(msg, args));
    }

    public static void d(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void d(String tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, format(msg, args));
    }

    public static void a(String msg) {
        write(Log.ASSERT, TAG, msg);
    }

    public static void a(String tag, Object msg, Object... args) {
        write(Log.ASSERT, tag, format(msg, args));
    }

    public static void debug(String msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void debug(String tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, format(msg, args));
    }

    public static void print(String msg) {
        write(Log.VERBOSE, TAG, msg);
    }

    public static void logFormat(String tag, Object msg, Object... args) {
        log(tag, msg, args);
    }

    public static void logWithTag(String tag, Object msg, Object... args) {
        log(tag, msg, args);
    }

    public static void logTagged(String tag, Object msg, Object... args) {
        log(tag, msg, args);
    }

    public static void logf(String tag, Object msg, Object... args) {
        log(tag, msg, args);
    }

    public static void debugTagged(String tag, Object msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void logMessage(String msg) {
        log(msg);
    }

    public static void logObject(String tag, Object obj) {
        write(Log.INFO, tag, String.valueOf(obj));
    }

    static String format(Object msg, Object... args) {
        String text = String.valueOf(msg);
        // Without arguments the text is returned untouched, so a stray % in a plain message cannot
        // throw.
        if (args == null || args.length == 0) {
            return text;
        }
        try {
            // A bad pattern, such as "%d items" given a string argument, throws here, and the
            // unformatted text is logged instead.
            return String.format(text, args);
        } catch (RuntimeException e) {
            return text;
        }
    }

    private static void write(int priority, String tag, String msg) {
        if (enabled) {
            // A null tag falls back to the default, and a null message prints as "null".
            Log.println(priority, tag == null ? TAG : tag, String.valueOf(msg));
        }
    }
}
