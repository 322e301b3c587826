package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: files were queued for download.
 */
public class DownloadQueueEvent {
}
