package com.priberex.videoeditorui.videoClip.model;

import android.graphics.Rect;
import android.os.Parcelable;

import com.priberex.common.util.StringUtils;

public abstract class VideoClipConfig implements Parcelable {

    /**
     * @return Whether the speed is one of the supported values.
     */
    private static boolean isValidSpeed(float speed) {
        // Only these exact values pass. Float.compare allows no tolerance, so 1.5f or 0.99f is
        // rejected.
        float[] ary = new float[]{0.25f, 0.5f, 1f, 2f, 4f, 8f};
        boolean isValid = false;
        for (float speedItem : ary) {
            if (Float.compare(speedItem, speed) == 0) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    /**
     * @return The video path.
     */
    public abstract String getPath();

    /**
     * @return The video play speed.
     */
    public abstract float getSpeed();

    /**
     * @return The start time.
     */
    public abstract float getStartTime();

    /**
     * @return The duration of video.
     */
    public abstract float getDuration();

    /**
     * @return The Rect of video.
     */
    public abstract Rect getRect();

    /**
     * @return Whether this is the default clip configuration.
     */
    public abstract boolean isDefaultClip();

    /**
     * @return create default model
     */
    public static VideoClipConfigBuilder createDefault() {
        // Presets every property except path. build() therefore still throws until setPath is
        // given a non-empty path.
        return new VideoClipConfigValue.ValueBuilder()
                .setSpeed(1.0f)
                .setStartTime(0)
                .setDuration(0f)
                .setRect(new Rect())
                .setDefaultClip(true);
    }

    /**
     * Builder for {@link VideoClipConfig}.
     */
    public static abstract class VideoClipConfigBuilder {

        public abstract VideoClipConfigBuilder setSpeed(float speed);

        public abstract VideoClipConfigBuilder setRect(Rect rect);

        public abstract VideoClipConfigBuilder setPath(String path);

        public abstract VideoClipConfigBuilder setStartTime(float startTime);

        public abstract VideoClipConfigBuilder setDuration(float duration);

        public abstract VideoClipConfigBuilder setDefaultClip(boolean isDefaultClip);

        abstract VideoClipConfig buildValue();

        public VideoClipConfig build() {
            // buildValue already throws IllegalStateException for any unset property, so only a
            // complete value reaches the path and speed checks below.
            VideoClipConfig config = buildValue();
            StringBuilder builder = new StringBuilder();
            boolean errorFlag = false;

            // Check media file validate
            if (StringUtils.isEmpty(config.getPath())) {
                builder.append("Video path ");
                errorFlag = true;
            }
            // Check config validate
            if (!isValidSpeed(config.getSpeed())) {
                builder.append("& speed illegal");
                errorFlag = true;
            }
            //Record error message
            if (errorFlag) {
                // Example: an empty path with speed 3f gives "Video path & speed illegal"; a bad
                // speed alone gives "& speed illegal".
                throw new RuntimeException(builder.toString());
            }

            return config;
        }
    }

}
