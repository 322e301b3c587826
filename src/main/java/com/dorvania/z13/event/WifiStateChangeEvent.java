/*
 * Mutable event filled in through setters, carrying an action string, a connection-changed flag
 * and a share-state flag; any field the sender does not set stays null or false, so receivers see
 * those defaults.
 */
package com.dorvania.z13.event;

public class WifiStateChangeEvent {
    private String action;
    private boolean isConnectChanged;
    private boolean isInShareState;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isConnectChanged() {
        return isConnectChanged;
    }

    public void setConnectChanged(boolean connectChanged) {
        isConnectChanged = connectChanged;
    }

    public boolean isInShareState() {
        return isInShareState;
    }

    public void setInShareState(boolean isInShareState) {
        this.isInShareState = isInShareState;
    }
}
