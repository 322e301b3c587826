/*
 * Public-field record of a clip's start and end in milliseconds, an opacity that defaults to 100,
 * and two scale factors.
 */
package com.priberex.videoeditorui.videoClip.model;

public class ClipTransform {

    public int startMs;
    public int endMs;
    public int opacity = 100;
    public float scaleX;
    public float scaleY;

    public void setStartMs(int startMs) {
        this.startMs = startMs;
    }

    public void setEndMs(int endMs) {
        this.endMs = endMs;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }
}
