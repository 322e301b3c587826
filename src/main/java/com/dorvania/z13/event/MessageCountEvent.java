package com.dorvania.z13.event;

/**
 * The unread message count changed.
 */
public class MessageCountEvent {
}
