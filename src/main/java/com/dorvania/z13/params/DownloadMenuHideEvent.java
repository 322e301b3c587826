package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: the camera album's download menu hides.
 */
public class DownloadMenuHideEvent {
}
