package com.syvolin.camera.network;

import com.syvolin.camera.SettingsStore;

/**
 * The camera Wi-Fi password: the one saved in the "wifi_password" setting, else the given one.
 */
public class WifiPasswordHelper {
    private static final WifiPasswordHelper INSTANCE = new WifiPasswordHelper();

    public static WifiPasswordHelper getInstance() {
        return INSTANCE;
    }

    public String getPassword(String fallback) {
        String saved = SettingsStore.getInstance().getString("wifi_password");
        return saved == null || saved.isEmpty() ? fallback : saved;
    }
}
