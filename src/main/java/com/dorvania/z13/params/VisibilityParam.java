package com.dorvania.z13.params;

/**
 * Posted on EventBus when the album's bottom bar is shown (true) or hidden (false).
 */
public class VisibilityParam {
    public boolean visible;

    public VisibilityParam(boolean visible) {
        this.visible = visible;
    }
}
