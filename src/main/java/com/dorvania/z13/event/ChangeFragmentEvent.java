package com.dorvania.z13.event;

/**
 * Asks the video editor to switch from one function page to another (posted by its tab bar).
 */
public class ChangeFragmentEvent {
    private int from;
    private int to;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }
}
