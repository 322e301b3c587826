/*
 * Immutable event carrying one float buffering value, set at construction.
 */
package com.dorvania.z13.event;

public class BufferingEvent {
    private float buffering;

    public BufferingEvent(float buffering) {
        this.buffering = buffering;
    }

    public float getBuffering() {
        return buffering;
    }
}
