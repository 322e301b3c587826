/*
 * Describes one clip edit: source path, time range, crop rectangle, playback speed and whether
 * audio is kept. builder() presets speed 1.0, both times 0, an empty crop rectangle and audio on.
 * Callers finish with validate(), which builds the value and rejects an empty path or an
 * unsupported speed.
 */
package com.priberex.videoeditorui.videoClip.model;

import android.graphics.Rect;
import android.os.Parcelable;

import com.priberex.common.util.StringUtil;

public abstract class VideoConfiguration implements Parcelable {

    public abstract String getVideoPath();

    public abstract float getStartTime();

    public abstract float getEndTime();

    public abstract Rect getCropRect();

    public abstract float getSpeed();

    public abstract boolean isKeepAudio();

    /**
     * Returns width over height as a float; with the default empty Rect both are 0, so the result
     * is NaN rather than an exception.
     */
    public float getAspectRatio(){
        return (float) getCropRect().width()/getCropRect().height();
    }

    public static Builder builder(){
        return new $$AutoValue_VideoConfiguration.Builder()
                .setSpeed(1.0f)
                .setStartTime(0.0f)
                .setEndTime(0.0f)
                .setCropRect(new Rect())
                .setKeepAudio(true);
    }

    /**
     * Only an exact match against the fixed list passes; for example 2.0 passes, but 1.5 and 3.0
     * fail.
     */
    private static boolean isValidSpeed(final float speed){
        float [] VALID_SPEED = {0.25F, 0.5F, 1.0F, 2.0F, 4.0F, 8.0F};
        for (float s : VALID_SPEED){
            if(Float.compare(s,speed)==0){
                return true;
            }
        }
        return false;
    }

    public static abstract class Builder{

        public abstract Builder setVideoPath(String videoPath);

        public abstract Builder setStartTime(float from);

        public abstract Builder setEndTime(float to);

        public abstract Builder setCropRect(Rect rect);

        public abstract Builder setSpeed(float speed);

        public abstract Builder setKeepAudio(boolean keepAudio);

        abstract VideoConfiguration build();

        /**
         * Collects both failures into one message before throwing; with an empty path and speed
         * 3.0 the message is "Video path & speed illegal".
         */
        public VideoConfiguration validate(){
            VideoConfiguration videoConfiguration = build();
            boolean error = false;
            StringBuilder builder = new StringBuilder();
            if (StringUtil.isEmpty(videoConfiguration.getVideoPath())) {
                builder.append("Video path ");
                error = true;
            }
            if(!isValidSpeed(videoConfiguration.getSpeed())){
                builder.append("& speed illegal");
                error = true;
            }
            if(error){
                throw new RuntimeException(builder.toString());
            }
            return videoConfiguration;
        }
    }
}
