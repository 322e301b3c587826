/*
 * Immutable event carrying a state string, a dialog flag and a capture mode, all fixed at
 * construction.
 */
package com.dorvania.z13.event;

public class CameraStateEvent {
    public static final int MODE_RECORD = 0;
    public static final int MODE_NORMAL_CAPTURE = 1;
    public static final int MODE_BURST = 2;
    public static final int MODE_TIMELAPSE = 3;
    private String state;
    private boolean flag;
    private int mode;

    /**
     * mode is stored as given; nothing checks it against the MODE_ constants.
     */
    public CameraStateEvent(String state, boolean flag,int mode) {
        this.state = state;
        this.flag = flag;
        this.mode = mode;
    }

    public String getState() {
        return state;
    }

    /**
     * Returns the flag constructor argument.
     */
    public boolean isShowDialog() {
        return flag;
    }

    public int getMode() {
        return mode;
    }
}
