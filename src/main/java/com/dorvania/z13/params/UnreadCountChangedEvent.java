package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: the unread notification count changed.
 */
public class UnreadCountChangedEvent {
}
