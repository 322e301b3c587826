/*
 * Covers a closed time interval and gives the linear value between from and to at a time inside
 * it.
 */
package com.norvavan.video.anim;

/**
 * A float that goes linearly from one value to another over [start, end].
 */
public class FloatKeyframe implements VEValueCreator.Track {
    public static final float DEFAULT_VALUE = 0f;
    public static final float DEFAULT_ALPHA = 1f;

    private final double start;
    private final double end;
    private final float from;
    private final float to;

    public FloatKeyframe(double start, double end, float from, float to) {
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
        // For 0..1 from 1 to 0, time 0.25 gives 0.75. When end is not after start, it yields to;
        // times outside the interval extrapolate and are not clamped.
        double fraction = end > start ? (time - start) / (end - start) : 1;
        return (float) (from + (to - from) * fraction);
    }
}
