package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: the notification badge has to update.
 */
public class NotifyCountParam {
}
