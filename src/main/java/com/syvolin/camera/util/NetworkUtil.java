/*
 * Answers connectivity questions by delegating. isConnected goes to
 * com.syvolin.camera.network.NetworkUtil2, and every other check goes to
 * com.yi.player.util.NetworkUtil2.
 */
package com.syvolin.camera.util;

import android.content.Context;

import com.syvolin.camera.network.NetworkUtil2;

/**
 * Whether the phone has a connected network, and of which kind (Wi-Fi, mobile, a camera's Wi-Fi).
 */
public class NetworkUtil {

    public static boolean isConnected(Context context) {
        return NetworkUtil2.isNetworkAvailable(context);
    }

    /**
     * This is not the same as isConnected: each asks a different NetworkUtil2, so the two can give
     * different answers.
     */
    public static boolean isNetworkConnected(Context context) {
        return com.yi.player.util.NetworkUtil2.isNetworkAvailable(context);
    }

    public static boolean isWifiNetwork(Context context) {
        return com.yi.player.util.NetworkUtil2.isWifiConnected(context);
    }

    public static boolean isMobileNetwork(Context context) {
        return com.yi.player.util.NetworkUtil2.isMobileConnected(context);
    }

    public static boolean isCameraWifi(Context context) {
        return com.yi.player.util.NetworkUtil2.isCameraWifi(context);
    }
}
