package com.syvolin.camera.event;

/**
 * Posted on the EventBus when the app leaves (false) or rejoins (true) the camera's network.
 */
public class NetworkSwitchEvent {
    public final boolean connected;

    public NetworkSwitchEvent(boolean connected) {
        this.connected = connected;
    }
}
