package com.norvavan.video.util;

import android.graphics.PointF;

/**
 * Point maths for touch handling.
 */
public final class PointUtils {

    private PointUtils() {
    }

    /** A point of fractions (0..1) scaled to a width and height. */
    public static PointF scale(PointF point, float width, float height) {
        return new PointF(point.x * width, point.y * height);
    }
}
