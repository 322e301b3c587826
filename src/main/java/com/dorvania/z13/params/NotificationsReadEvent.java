package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: the notifications page was opened, so the badge clears.
 */
public class NotificationsReadEvent {
}
