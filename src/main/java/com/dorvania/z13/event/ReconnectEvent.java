package com.dorvania.z13.event;

/**
 * Posted when the camera connection has to be set up again.
 */
public class ReconnectEvent {
}
