package com.dorvania.z13.event;

/**
 * The user opened the messages, so they count as read.
 */
public class MessageReadEvent {
}
