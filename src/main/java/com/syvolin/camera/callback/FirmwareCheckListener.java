package com.syvolin.camera.callback;

/**
 * Outcome of one firmware check against the server: the camera is current, a new version is
 * offered, the offer is the one already cached, only its notes changed, it replaces an older cached
 * offer, or the check failed.
 */
public interface FirmwareCheckListener {
    void onLatestVersion();

    void onUpdateAvailable();

    void onUpdateCached();

    void onInfoRefreshed();

    void onCheckFailed();

    void onVersionUpdated();
}
