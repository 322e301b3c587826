package com.norvavan.video.util;

/**
 * Precondition checks for the GL code: a failed check throws IllegalStateException with the
 * given message.
 */
public final class Checks {

    private Checks() {
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void checkMessage(boolean condition, String message) {
        if (!condition) {
            fail(message);
        }
    }
}
