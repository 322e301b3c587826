/*
 * Empty marker event with no fields; receivers react to its type alone.
 */
package com.dorvania.z13.event;

public class CameraStopSessionEvent {
}
