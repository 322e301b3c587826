package com.norvavan.video.util;

import android.util.Rational;

/**
 * The shapes an edited video is exported in, each with its output size.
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
     * The output size of the ratio nearest to the given size's shape; a 1920x1080 preview gives
     * 1280x720.
     */
    public static Size exportSize(Size size) {
        double aspect = (double) size.getWidth() / size.getHeight();
        ExportRatio best = R_16_9;
        for (ExportRatio ratio : values()) {
            if (Math.abs(ratio.rational.doubleValue() - aspect) < Math.abs(best.rational.doubleValue() - aspect)) {
                best = ratio;
            }
        }
        return best.size;
    }
}
