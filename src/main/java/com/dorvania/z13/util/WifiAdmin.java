/*
 * Wraps WifiManager for joining and leaving a camera's access point. State toggles, scans and
 * saved-network lists pass straight through, while the helpers add quoting and lookups by SSID.
 * Saved networks are found by comparing config.SSID with the plain SSID wrapped in double quotes,
 * and the connected SSID is returned with its quotes stripped. Joining takes CreateWifiInfo, then
 * addAndEnableNetwork, or enableNetwork when isExsits finds a saved entry. conntectToEnableWifi
 * and the remove methods undo it.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

/**
 * The phone's Wi-Fi through WifiManager: on/off, scans, saved networks, joining a camera's
 * access point. isCameraDevice tells a camera's access point from others.
 */
public class WifiAdmin {
    private final Context mContext;
    private final WifiManager mWifiManager;

    public WifiAdmin(Context context) {
        // Keeps the application context, so an Activity passed in is not held for this object's
        // lifetime.
        mContext = context.getApplicationContext();
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    /** A camera's access point, by SSID prefix or by the BSSID's vendor prefix. */
    public static boolean isCameraDevice(ScanResult scanResult) {
        return scanResult != null && isCameraDevice(scanResult.SSID, scanResult.BSSID);
    }

    /** Whether the phone is joined to a camera's access point (the SSID comes quoted). */
    public static boolean isCameraDevice(WifiInfo wifiInfo) {
        return wifiInfo != null && wifiInfo.getSSID() != null
                && isCameraDevice(wifiInfo.getSSID().replace("\"", ""), wifiInfo.getBSSID());
    }

    private static boolean isCameraDevice(String ssid, String bssid) {
        // Both values are needed: an empty SSID or BSSID gives false even when the other would
        // match.
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(bssid)) {
            return false;
        }
        // Only the BSSID is upper-cased, so "58:70:c6:..." matches, while SSID prefixes stay
        // case-sensitive and "ydxj_1" does not.
        bssid = bssid.toUpperCase(Locale.US);
        return ssid.startsWith("Z13_") || ssid.startsWith("SportsCamera_") || ssid.startsWith("YDXJ_")
                || bssid.startsWith("04:E6:76") || bssid.startsWith("58:70:C6");
    }

    public boolean isWifiEnabled() {
        return mWifiManager.isWifiEnabled();
    }

    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    public void closeWifi() {
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(false);
        }
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    public List<ScanResult> getWifiList() {
        return mWifiManager.getScanResults();
    }

    public List<WifiConfiguration> getConfiguration() {
        return mWifiManager.getConfiguredNetworks();
    }

    public String getSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        // Returns "" when not connected rather than null, unlike getBSSID.
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    public String getBSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    /** The saved configuration of this SSID, or null. */
    public WifiConfiguration isExsits(String ssid) {
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Android stores SSIDs quoted, so "Cam" is matched against the stored "\"Cam\"".
                if (config.SSID != null && config.SSID.equals("\"" + ssid + "\"")) {
                    return config;
                }
            }
        }
        return null;
    }

    public boolean enableNetwork(WifiConfiguration config) {
        // The true flag disables the other saved networks so the phone joins this one;
        // conntectToEnableWifi re-enables them.
        return mWifiManager.enableNetwork(config.networkId, true);
    }

    /** type 1: open, 2: WEP, 3: WPA. */
    public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        // Any type other than 1 or 2, such as 0 or 4, falls through to WPA.
        if (type == 1) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == 2) {
            // Quoting marks the key as text rather than hex digits; only slot 0 is set and used
            // for sending.
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.status = WifiConfiguration.Status.ENABLED;
        }
        return config;
    }

    public boolean addAndEnableNetwork(WifiConfiguration config) {
        int id = mWifiManager.addNetwork(config);
        // -1 means the system refused the configuration, and nothing is enabled.
        if (id == -1) {
            return false;
        }
        // Stored back on config so a later enableNetwork(config) reaches the same entry.
        config.networkId = id;
        return mWifiManager.enableNetwork(id, true);
    }

    public void disableAndRemoveWifi(String ssid) {
        WifiConfiguration config = isExsits(ssid);
        if (config != null) {
            // Unlike removeWifi, this does not call saveConfiguration afterwards.
            mWifiManager.disableNetwork(config.networkId);
            mWifiManager.removeNetwork(config.networkId);
        }
    }

    /** Forgets the saved network of this SSID. */
    public void removeWifi(String ssid) {
        WifiConfiguration config = isExsits(ssid);
        if (config != null) {
            mWifiManager.removeNetwork(config.networkId);
            mWifiManager.saveConfiguration();
        }
    }

    /** Leaves and forgets the network the phone is joined to. */
    public void disableAndRemoveCurrentWifi() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        // -1 means the phone is not joined to any network, so nothing is removed.
        if (info != null && info.getNetworkId() != -1) {
            mWifiManager.disableNetwork(info.getNetworkId());
            mWifiManager.removeNetwork(info.getNetworkId());
        }
    }

    public void disconnect() {
        mWifiManager.disconnect();
    }

    /** Re-enables every saved network, so the phone goes back to its usual Wi-Fi. */
    public void conntectToEnableWifi() {
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // false re-enables each network without choosing one; reconnect then lets the
                // system pick.
                mWifiManager.enableNetwork(config.networkId, false);
            }
        }
        mWifiManager.reconnect();
    }

    /** Mobile data cannot be switched by an app; the system settings decide. */
    public void toggleMobileData(Context context, boolean enabled) {
    }
}
