/*
 * Holds a span of media time as a start plus a duration, with the end derived rather than stored.
 * The builders turn a start and an end into that form, and START_DURATION adapts the constructor
 * to a two-argument Rx function, for example to zip a start stream with a duration stream.
 */
package com.norvavan.video.util;

import rx.functions.Func2;

/**
 * A span of media time in seconds: start and duration. Built as start(s).withEnd(e) or
 * from(s).until(e).
 */
public class VETimeRange {
    public static final VETimeRange ZERO = new VETimeRange(0.0, 0.0);
    /**
     * Starts at zero and never ends, so contains is true for every time from zero up.
     */
    public static final VETimeRange INFINITE = new VETimeRange(0.0, Double.POSITIVE_INFINITY);
    /** (start, duration) to a range. */
    public static final Func2<Double, Double, VETimeRange> START_DURATION = new Func2<Double, Double, VETimeRange>() {
        @Override
        public VETimeRange call(Double start, Double duration) {
            return new VETimeRange(start, duration);
        }
    };

    public final double start;
    public final double duration;

    public VETimeRange(double start, double duration) {
        this.start = start;
        this.duration = duration;
    }

    public static Builder start(double start) {
        return new Builder(start);
    }

    public static Builder from(double start) {
        return new Builder(start);
    }

    public double end() {
        return start + duration;
    }

    /** Start inclusive, end exclusive. */
    public boolean contains(double time) {
        // Example: start 2 and duration 3 give end 5, so contains(2) and contains(4.99) are true
        // and contains(5) is false; a zero duration, as in ZERO, contains no time.
        return time >= start && time < end();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VETimeRange)) {
            return false;
        }
        VETimeRange that = (VETimeRange) o;
        // Double.compare, not ==, so NaN equals NaN and 0.0 differs from -0.0, which matches the
        // bit patterns hashCode uses.
        return Double.compare(start, that.start) == 0 && Double.compare(duration, that.duration) == 0;
    }

    @Override
    public int hashCode() {
        long a = Double.doubleToLongBits(start);
        long b = Double.doubleToLongBits(duration);
        return 31 * (int) (a ^ (a >>> 32)) + (int) (b ^ (b >>> 32));
    }

    @Override
    public String toString() {
        return "VETimeRange{" + start + ", " + duration + "}";
    }

    public static class Builder {
        private final double start;

        Builder(double start) {
            this.start = start;
        }

        public VETimeRange withEnd(double end) {
            // The duration is derived: start(2).withEnd(5) stores duration 3; an end before the
            // start gives a negative duration.
            return new VETimeRange(start, end - start);
        }

        public VETimeRange withDuration(double duration) {
            return new VETimeRange(start, duration);
        }

        public VETimeRange until(double end) {
            return withEnd(end);
        }
    }
}
