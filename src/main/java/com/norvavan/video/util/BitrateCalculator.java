package com.norvavan.video.util;

/**
 * Encoder settings from the picture size and frame rate.
 */
public final class BitrateCalculator {
    private static final float MIN_FPS = 1f;
    private static final float MAX_FPS = 60f;
    /**
     * Bits per pixel per frame: 1280x720 at 30 fps gives about 6.9 Mbit/s.
     */
    private static final float BITS_PER_PIXEL = 0.25f;

    private BitrateCalculator() {
    }

    /**
     * The frame rate an encoder is configured with: between 1 and 60.
     */
    public static float clampFps(float fps) {
        return Math.max(MIN_FPS, Math.min(MAX_FPS, fps));
    }

    public static int bitrate(Size size, float fps) {
        return (int) (size.getWidth() * (long) size.getHeight() * clampFps(fps) * BITS_PER_PIXEL);
    }
}
