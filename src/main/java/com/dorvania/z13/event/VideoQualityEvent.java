package com.dorvania.z13.event;

/**
 * A chosen video quality: 0 HD, 1 the shown (SD) file. VideoQualitySelectEvent extends it, so a
 * subscriber to this class also receives the selections the quality panel posts.
 */
public class VideoQualityEvent {
    private final int quality;

    public VideoQualityEvent(int quality) {
        this.quality = quality;
    }

    public int getQuality() {
        return quality;
    }
}
