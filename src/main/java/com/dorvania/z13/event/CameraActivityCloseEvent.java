/*
 * Empty marker event; only its type is the signal, as it carries no data.
 */
package com.dorvania.z13.event;

public class CameraActivityCloseEvent {
}
