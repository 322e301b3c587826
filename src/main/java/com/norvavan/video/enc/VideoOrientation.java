package com.norvavan.video.enc;

/**
 * A video's display rotation, in quarter turns. fromDegrees folds any angle into 0..360 and takes
 * the nearest quarter turn.
 */
public enum VideoOrientation {
    Rotate0(0), Rotate90(90), Rotate180(180), Rotate270(270);

    private final int degrees;

    VideoOrientation(int degrees) {
        this.degrees = degrees;
    }

    public int getDegrees() {
        return degrees;
    }

    public static VideoOrientation fromDegrees(double degrees) {
        double d = degrees % 360;
        if (d < 0) {
            d += 360;
        }
        int quarter = (int) Math.round(d / 90) % 4;
        return values()[quarter];
    }
}
