package com.dorvania.z13.params;

/**
 * Event with no fields: the unread notice counts changed.
 */
public class NotifyCountParam {
}
