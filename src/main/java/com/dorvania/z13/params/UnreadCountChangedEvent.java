package com.dorvania.z13.params;

/**
 * Event with no fields; its class says what happened.
 */
public class UnreadCountChangedEvent {
}
