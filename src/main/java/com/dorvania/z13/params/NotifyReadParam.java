package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: the notifications were read.
 */
public class NotifyReadParam {
}
