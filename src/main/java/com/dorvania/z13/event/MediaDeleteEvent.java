/*
 * Event carrying one int position, fixed when the event is constructed.
 */
package com.dorvania.z13.event;

public class MediaDeleteEvent {
    private int pos;

    public MediaDeleteEvent(int pos) {
        this.pos = pos;
    }
}
