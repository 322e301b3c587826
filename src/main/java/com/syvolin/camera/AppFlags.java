package com.syvolin.camera;

/**
 * Process-wide camera flags. cameraWifiConnected is set while the phone is on the camera's Wi-Fi.
 */
public class AppFlags {
    public static boolean cameraWifiConnected;
}
