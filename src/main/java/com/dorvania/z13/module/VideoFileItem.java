package com.dorvania.z13.module;

import android.widget.TextView;

/**
 * A video on the camera's card. The camera keeps a small preview ("X_thm.mp4") next to each
 * full-quality video ("X.mp4"); the preview's item carries the full one as its HD item.
 */
public class VideoFileItem extends FileItem {
    private static final long serialVersionUID = 1L;

    private int duration;
    private String aspectRatio;
    private String resolution;
    private boolean highDefinition;
    private VideoFileItem hdVideoFileItem;
    private transient TextView tvDudration;

    public int getDuration() {
        return duration;
    }

    public int getIntDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /** The resolution as "1920x1080". */
    public String getWidth_height() {
        return resolution;
    }

    public void setWidth_height(String resolution) {
        this.resolution = resolution;
    }

    public boolean isHighDefinition() {
        return highDefinition;
    }

    public void setHighDefinition(boolean highDefinition) {
        this.highDefinition = highDefinition;
    }

    public VideoFileItem getHDVideoFileItem() {
        return hdVideoFileItem;
    }

    public void setHDVideoFileItem(VideoFileItem hdVideoFileItem) {
        this.hdVideoFileItem = hdVideoFileItem;
    }

    /** The full-quality video's address when hd is asked and there is one, else this file's. */
    public String getHttpPath(boolean hd) {
        if (hd && hdVideoFileItem != null) {
            return hdVideoFileItem.getHttpPath();
        }
        return getHttpPath();
    }

    public TextView getTvDudration() {
        return tvDudration;
    }

    public void setTvDudration(TextView tvDudration) {
        this.tvDudration = tvDudration;
    }
}
