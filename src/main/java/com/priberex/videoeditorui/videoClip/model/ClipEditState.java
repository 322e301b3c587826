/*
 * Mutable holder for one clip's editing geometry: a source width and height, a crop offset and
 * crop size, a display size, and the VideoInfo they relate to. It has no logic, and each value is
 * stored and returned exactly as given. Keeping the values consistent with one another, such as a
 * crop that fits inside the source size, is left to the code that fills it.
 */
package com.priberex.videoeditorui.videoClip.model;

public class ClipEditState {
    /**
     * Every int field starts at 0 and videoInfo starts null until its setter runs, so a reader
     * cannot tell an unset size from a measured 0.
     */
    private int width;
    private int height;
    private int offsetX;
    private int offsetY;
    private int cropWidth;
    private int cropHeight;
    private int displayWidth;
    private int displayHeight;
    private VideoInfo videoInfo;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public int getHeight() {
        return height;
    }

    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
