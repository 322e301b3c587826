package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: deleting camera files finished.
 */
public class DeleteFinishedEvent {
}
