package com.norvavan.video.util;

/**
 * Checks on float values from gestures and maths.
 */
public final class FloatChecks {

    private FloatChecks() {
    }

    /** False for NaN and the infinities. */
    public static boolean isValid(float value) {
        return !Float.isNaN(value) && !Float.isInfinite(value);
    }
}
