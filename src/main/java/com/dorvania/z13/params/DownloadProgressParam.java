package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: a queued download finished, so the progress text updates.
 */
public class DownloadProgressParam {
}
