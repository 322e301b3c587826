package com.dorvania.z13.params;

/**
 * EventBus event: the camera screens are to close (the user gave up reconnecting to the camera).
 */
public class CameraActivityCloseParam {
}
