package com.dorvania.z13.connect;

import com.dorvania.z13.activity.CameraApplication;

/**
 * The camera join's shared state: prepare() starts a join from a clean camera state, and the
 * listener (cleared when a join ends without a camera) is the screen waiting on it.
 */
public class ConnectHelper {
    public interface Listener {
    }

    private static Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    public static void prepare() {
        CameraApplication.resetCameraState();
    }
}
