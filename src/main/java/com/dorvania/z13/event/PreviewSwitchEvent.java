package com.dorvania.z13.event;

/**
 * Picks which copy of a video the viewer downloads: 0 the HD counterpart, 1 the shown item.
 */
public class PreviewSwitchEvent {
    private final int mode;

    public PreviewSwitchEvent(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
