package com.norvavan.video.anim;

/**
 * A scale factor that goes linearly from one value to another over [start, end].
 */
public class DimensionKeyframe extends FloatKeyframe {
    public static final float DEFAULT_SCALE = 1f;

    public DimensionKeyframe(double start, double end, float from, float to) {
        super(start, end, from, to);
    }
}
