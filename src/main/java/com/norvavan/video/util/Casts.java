package com.norvavan.video.util;

/**
 * Checked casts.
 */
public final class Casts {

    private Casts() {
    }

    /** The object as the type, or null when it is not one. */
    public static <T> T cast(Class<T> type, Object object) {
        return CoreUtils.cast(type, object);
    }
}
