package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: deleting camera files started.
 */
public class DeleteStartEvent {
}
