/*
 * Mutable event with one shared flag, false until setShared is called.
 */
package com.dorvania.z13.event;

public class ShareEvent {
    private boolean isShared;

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }
}
