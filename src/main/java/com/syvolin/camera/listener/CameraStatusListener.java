package com.syvolin.camera.listener;

/**
 * The camera status listener under the name this package's callers import.
 */
public interface CameraStatusListener extends com.syvolin.camera.callback.CameraStatusListener {
}
