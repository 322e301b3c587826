/*
 * Answers connectivity questions from ConnectivityManager's active network, and reads the phone's
 * hotspot state by calling WifiManager methods through reflection. Network checks go through
 * activeNetwork and hotspot checks through callWifiManager. Both give false or null when nothing
 * can be read. Mobile and camera-Wi-Fi checks are passed on to
 * com.syvolin.camera.util.NetworkUtil.
 */
package com.syvolin.camera.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * Connectivity checks: any network, Wi-Fi, and the phone's own hotspot (its state and SSID are
 * read through WifiManager's hidden isWifiApEnabled / getWifiApConfiguration).
 */
public class NetworkUtil2 {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A phone whose active network is mobile data gives false here, even while Wi-Fi is
        // switched on.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isMobileNetwork(Context context) {
        return com.syvolin.camera.util.NetworkUtil.isMobileNetwork(context);
    }

    public static boolean isCameraWifi(Context context) {
        return com.syvolin.camera.util.NetworkUtil.isCameraWifi(context);
    }

    public static boolean isHotspotEnabled(Context context) {
        Object enabled = callWifiManager(context, "isWifiApEnabled");
        // instanceof is false for null, so a failed reflective call reads as hotspot off.
        return enabled instanceof Boolean && (Boolean) enabled;
    }

    public static String getHotspotSsid(Context context) {
        Object config = callWifiManager(context, "getWifiApConfiguration");
        // Gives the SSID as the configuration stores it, or null when the call fails or returns no
        // configuration.
        return config instanceof WifiConfiguration ? ((WifiConfiguration) config).SSID : null;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give null, which the checks above treat as
        // not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static Object callWifiManager(Context context, String name) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // getMethod finds only public methods with no arguments. Any exception, whether a
            // missing method, a refused call or a null service, is caught and gives null.
            Method method = wifiManager.getClass().getMethod(name);
            return method.invoke(wifiManager);
        } catch (Exception e) {
            return null;
        }
    }
}
