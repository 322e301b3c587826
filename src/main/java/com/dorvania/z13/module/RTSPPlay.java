/*
 * Declares a playback contract: play, pause, resume, stop, a buffering callback that takes a
 * float, a playing-state query and a surface resize. It also names integer codes for surface
 * layout modes.
 */
package com.dorvania.z13.module;

public interface RTSPPlay {
    public static final int SURFACE_BEST_FIT = 0;
    public static final int SURFACE_FIT_HORIZONTAL = 1;
    public static final int SURFACE_FIT_VERTICAL = 2;
    public static final int SURFACE_FILL = 3;
    public static final int SURFACE_16_9 = 4;
    public static final int SURFACE_4_3 = 5;
    public static final int SURFACE_ORIGINAL = 6;
    public static final int SURFACE_SIZE = 65535;

    public void onBuffereing(float f);
    public void play();
    public void pause();
    public void resume();
    public void stop();
	boolean isPlaying();
	public void changeSurfaceSize();
	
}
