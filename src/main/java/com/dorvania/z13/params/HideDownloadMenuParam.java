package com.dorvania.z13.params;

/**
 * Signal posted on EventBus: the album's download menu hides.
 */
public class HideDownloadMenuParam {
}
