/*
 * Covers a closed time interval; contains tests membership, and valueAt interpolates every
 * component of the arrays by one shared fraction.
 */
package com.norvavan.video.anim;

/**
 * An offset (x, y) that goes linearly from one value to another over [start, end].
 */
public class FloatArrayKeyframe implements VEValueCreator.Track {
    public static final float[] DEFAULT_VALUE = new float[]{0f, 0f};

    private final double start;
    private final double end;
    private final float[] from;
    private final float[] to;

    public FloatArrayKeyframe(double start, double end, float[] from, float[] to) {
        this.start = start;
        this.end = end;
        this.from = from;
        this.to = to;
    }

    @Override
    public boolean contains(double time) {
        return time >= start && time <= end;
    }

    @Override
    public Object valueAt(double time, VEAnimationSourceFragment source) {
        // With start 0, end 2 and time 0.5 the fraction is 0.25, so from {0,0} to {4,8} gives
        // {1,2}. A zero-length interval yields to, and times outside are not clamped.
        float fraction = (float) (end > start ? (time - start) / (end - start) : 1);
        // The result's length comes from from, so to must be at least as long.
        float[] value = new float[from.length];
        for (int i = 0; i < value.length; i++) {
            value[i] = from[i] + (to[i] - from[i]) * fraction;
        }
        return value;
    }
}
