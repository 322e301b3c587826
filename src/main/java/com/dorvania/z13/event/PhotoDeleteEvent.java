package com.dorvania.z13.event;

/**
 * Photos were deleted from an album page.
 */
public class PhotoDeleteEvent {
}
