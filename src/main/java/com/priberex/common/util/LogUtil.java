package com.priberex.common.util;

/**
 * The older name of Logger: the same lines, plus the two forms only its callers use.
 */
public class LogUtil extends Logger {

    public static void logTag(String tag, Object msg, Object... args) {
        log(tag, msg, args);
    }

    public static void debugFormat(String tag, Object msg, Object... args) {
        debug(tag, msg, args);
    }
}
