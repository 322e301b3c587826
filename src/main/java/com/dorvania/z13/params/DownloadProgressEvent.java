package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: the download progress changed.
 */
public class DownloadProgressEvent {
}
