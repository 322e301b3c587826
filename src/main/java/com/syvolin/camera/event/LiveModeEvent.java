package com.syvolin.camera.event;

/** Posted on the EventBus when the app enters (true) or leaves (false) the live mode. */
public class LiveModeEvent {
    public final boolean isLive;

    public LiveModeEvent(boolean isLive) {
        this.isLive = isLive;
    }
}
