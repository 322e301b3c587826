package com.dorvania.z13.event;

/**
 * The camera's SD card changed state (0: removed).
 */
public class SDCardStateChangeEvent {
    private final int state;

    public SDCardStateChangeEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
