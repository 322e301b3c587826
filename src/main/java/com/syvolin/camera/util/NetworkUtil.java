package com.syvolin.camera.util;

import android.content.Context;

import com.syvolin.camera.network.NetworkUtil2;

/**
 * Whether the phone has a connected network.
 */
public class NetworkUtil {

    public static boolean isConnected(Context context) {
        return NetworkUtil2.isNetworkAvailable(context);
    }
}
