package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: camera screens close before the network switches.
 */
public class CameraActivityCloseParam {
}
