package com.norvavan.video.util;

/**
 * Encoder settings for a frame size: a quarter bit per pixel per frame, at 1 to 60 frames a
 * second.
 */
public final class BitrateCalculator {
    private static final float BITS_PER_PIXEL = 0.25f;
    private static final float MIN_FPS = 1f;
    private static final float MAX_FPS = 60f;

    private BitrateCalculator() {
    }

    public static float clampFps(float frameRate) {
        return Math.max(MIN_FPS, Math.min(MAX_FPS, frameRate));
    }

    /** 1280x720 at 30 fps gives 6,912,000 bits a second. */
    public static int bitrate(Size size, float frameRate) {
        return (int) (size.getWidth() * (long) size.getHeight() * clampFps(frameRate) * BITS_PER_PIXEL);
    }
}
