/*
 * Answers connectivity questions for the player from the system ConnectivityManager and
 * WifiManager. The per-transport checks look up the mobile or Wi-Fi network and count it only when
 * its detailed state is CONNECTED and it also reports connected. isMobileDataAllowed combines
 * these checks with isCameraWifi, so a connection to a camera's own access point does not count.
 */
package com.yi.player.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.Locale;

public class NetworkUtil2 {
    /** Any connected network (Wi-Fi, mobile or other); false for a null context. */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityMgr == null ? null : connectivityMgr.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 检测移动网络是否可用
     * 判断移动网络是否连接，此功能需要检查ACCESS_NETWORK_STATE 权限
     * @return true：可用，false：不可用
     */
    public static boolean isMobileConnected(Context context) {
        boolean bIsMobileConnected = false;
        if (context != null) {
            ConnectivityManager connectivityMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Looks up the mobile network by type rather than the active network, so mobile can
            // count as connected while Wi-Fi carries the traffic.
            NetworkInfo networkInfo = connectivityMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
                NetworkInfo.DetailedState detailedState = networkInfo
                        .getDetailedState();
                // Both the detailed state and isConnected must agree before true is returned.
                if (detailedState == NetworkInfo.DetailedState.CONNECTED) {
                    bIsMobileConnected = networkInfo.isConnected();
                }
            }
        }
        return bIsMobileConnected;
    }

    /**
     * 检测WIFI网络是否可用
     * 判断WIFI网络是否连接，此功能需要检查ACCESS_NETWORK_STATE 权限
     * @return true：可用。 false：不可用。
     */
    public static boolean isWifiConnected(Context context) {
        boolean bIsWifiConnected = false;
        if (context != null) {
            ConnectivityManager connectivityMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                NetworkInfo.DetailedState detailedState = networkInfo
                        .getDetailedState();
                if (detailedState.equals(NetworkInfo.DetailedState.CONNECTED)) {
                    bIsWifiConnected = networkInfo.isConnected();
                }
            }
        }
        return bIsWifiConnected;
    }

    public static boolean isMobileDataAllowed(Context context) {
        // For example, on a camera access point with mobile data up this is true through the
        // mobile check, while on that access point alone it is false.
        return isMobileConnected(context) || (isWifiConnected(context) && !isCameraWifi(context));
    }

    // whether the current Wi-Fi is a camera's access point, by SSID prefix or BSSID vendor prefix
    public static boolean isCameraWifi(Context context) {
        // Uses the application context, so the WifiManager does not hold on to an Activity.
        WifiInfo wifiInfo = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (wifiInfo == null) {
            return false;
        }
        String ssid = wifiInfo.getSSID();
        if (ssid == null) {
            return false;
        }
        // Android reports the SSID wrapped in double quotes, so they are removed before the prefix
        // tests.
        ssid = ssid.replace("\"", "");
        String bssid = wifiInfo.getBSSID();
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(bssid)) {
            return false;
        }
        // The BSSID is upper-cased first so lower-case hex digits still match the prefixes.
        return (ssid.startsWith("Z13_") || ssid.startsWith("SportsCamera_") || ssid.startsWith("YDXJ_")
                || bssid.toUpperCase(Locale.getDefault()).startsWith("04:E6:76")
                || bssid.toUpperCase(Locale.getDefault()).startsWith("58:70:C6"));
    }
}
