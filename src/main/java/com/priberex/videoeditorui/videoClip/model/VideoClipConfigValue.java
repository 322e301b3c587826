/*
 * Clip configuration value with final fields for path, playback speed, start time, duration, Rect
 * and a default-clip flag, plus value-based equality, hashing and a readable string. The nested
 * ValueBuilder gathers the fields, buildValue checks that each one was set and creates the
 * parcelable subclass, and the inherited build() then checks for an empty path and an allowed
 * speed. The constructor and the builder both refuse a null path or Rect, so equals, hashCode and
 * toString use them without null checks.
 */
package com.priberex.videoeditorui.videoClip.model;

import android.graphics.Rect;

/**
 * Value implementation of VideoConfiguration.
 */
abstract class VideoClipConfigValue extends VideoClipConfig {

    private final String path;
    private final float speed;
    private final float startTime;
    private final float duration;
    private final Rect rect;
    private final boolean isDefaultClip;

    /**
     * Throws NullPointerException for a null path or Rect; the float values are taken as given
     * with no range check here.
     */
    VideoClipConfigValue(String path, float speed, float startTime, float duration, Rect rect, boolean isDefaultClip) {
        if (path == null) {
            throw new NullPointerException("Null path");
        }
        this.path = path;
        this.speed = speed;
        this.startTime = startTime;
        this.duration = duration;
        if (rect == null) {
            throw new NullPointerException("Null rect");
        }
        this.rect = rect;
        this.isDefaultClip = isDefaultClip;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public float getStartTime() {
        return startTime;
    }

    @Override
    public float getDuration() {
        return duration;
    }

    @Override
    public Rect getRect() {
        // Returns the stored Rect instance itself, not a copy, so changes a caller makes to it are
        // seen by this value and its hash code.
        return rect;
    }

    @Override
    public boolean isDefaultClip() {
        return isDefaultClip;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any VideoClipConfig is compared through its getters, so configs of different subclasses
        // with the same values are equal.
        if (o instanceof VideoClipConfig) {
            VideoClipConfig that = (VideoClipConfig) o;
            // Floats are compared by bit pattern, so NaN equals NaN while 0.0f and -0.0f differ,
            // which matches how hashCode mixes them.
            return path.equals(that.getPath())
                    && Float.floatToIntBits(speed) == Float.floatToIntBits(that.getSpeed())
                    && Float.floatToIntBits(startTime) == Float.floatToIntBits(that.getStartTime())
                    && Float.floatToIntBits(duration) == Float.floatToIntBits(that.getDuration())
                    && rect.equals(that.getRect())
                    && isDefaultClip == that.isDefaultClip();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running hash by 1000003 and XORs in the next field, letting int
        // overflow wrap; the flag adds 1231 for true or 1237 for false, the values
        // Boolean.hashCode uses.
        int h = 1;
        h *= 1000003;
        h ^= path.hashCode();
        h *= 1000003;
        h ^= Float.floatToIntBits(speed);
        h *= 1000003;
        h ^= Float.floatToIntBits(startTime);
        h *= 1000003;
        h ^= Float.floatToIntBits(duration);
        h *= 1000003;
        h ^= rect.hashCode();
        h *= 1000003;
        h ^= isDefaultClip ? 1231 : 1237;
        return h;
    }

    @Override
    public String toString() {
        return "VideoConfiguration{path=" + path + ", speed=" + speed + ", startTime=" + startTime
                + ", duration=" + duration + ", rect=" + rect + ", isDefaultClip=" + isDefaultClip + "}";
    }

    /**
     * Boxed fields stay null until their setter runs, which is how buildValue tells an unset speed
     * from one explicitly set to 0.
     */
    static final class ValueBuilder extends VideoClipConfigBuilder {

        private String path;
        private Float speed;
        private Float startTime;
        private Float duration;
        private Rect rect;
        private Boolean isDefaultClip;

        @Override
        public VideoClipConfigBuilder setSpeed(float speed) {
            this.speed = speed;
            return this;
        }

        @Override
        public VideoClipConfigBuilder setRect(Rect rect) {
            // A null Rect or path is rejected when it is set, so the exception points at the
            // caller rather than at buildValue.
            if (rect == null) {
                throw new NullPointerException("Null rect");
            }
            this.rect = rect;
            return this;
        }

        @Override
        public VideoClipConfigBuilder setPath(String path) {
            if (path == null) {
                throw new NullPointerException("Null path");
            }
            this.path = path;
            return this;
        }

        @Override
        public VideoClipConfigBuilder setDefaultClip(boolean isDefaultClip) {
            this.isDefaultClip = isDefaultClip;
            return this;
        }

        @Override
        VideoClipConfig buildValue() {

            // Every unset property is collected before failing, so one exception names them all,
            // e.g. with only path and rect set the message is "Missing required properties: speed
            // startTime duration isDefaultClip".
            String missing = "";
            if (path == null) missing += " path";
            if (speed == null) missing += " speed";
            if (startTime == null) missing += " startTime";
            if (duration == null) missing += " duration";
            if (rect == null) missing += " rect";
            if (isDefaultClip == null) missing += " isDefaultClip";
            if (!missing.isEmpty())
                throw new IllegalStateException("Missing required properties:" + missing);
            // Unboxing cannot meet null here because each wrapper was checked above; the result is
            // the Parcelable subclass.
            return new ParcelableVideoClipConfig(
                    this.path,
                    this.speed,
                    this.startTime,
                    this.duration,
                    this.rect,
                    this.isDefaultClip);
        }

        @Override
        public VideoClipConfigBuilder setStartTime(float startTime) {
            this.startTime = startTime;
            return this;
        }

        @Override
        public VideoClipConfigBuilder setDuration(float duration) {
            this.duration = duration;
            return this;
        }

    }
}
