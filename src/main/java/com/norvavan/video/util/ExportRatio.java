package com.norvavan.video.util;

import android.util.Rational;

/**
 * The aspect ratios videos are exported at, each with its landscape export size.
 */
public enum ExportRatio {
    R_16_9(new Rational(16, 9), new Size(1280, 720)),
    R_4_3(new Rational(4, 3), new Size(960, 720)),
    R_1_1(new Rational(1, 1), new Size(720, 720));

    public final Rational rational;
    public final Size size;

    ExportRatio(Rational rational, Size size) {
        this.rational = rational;
        this.size = size;
    }

    /**
     * The export size of the ratio nearest to the given size's shape; a portrait size gets the
     * portrait (transposed) export size.
     */
    public static Size exportSize(Size size) {
        final boolean portrait = size.getHeight() > size.getWidth();
        final Size landscape = portrait ? size.transpose() : size;
        final double ratio = (double) landscape.getWidth() / landscape.getHeight();
        ExportRatio nearest = R_16_9;
        for (ExportRatio r : values()) {
            if (Math.abs(r.rational.doubleValue() - ratio) < Math.abs(nearest.rational.doubleValue() - ratio)) {
                nearest = r;
            }
        }
        return portrait ? nearest.size.transpose() : nearest.size;
    }
}
