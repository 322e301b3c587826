package com.syvolin.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

/**
 * Binds the process to the camera's Wi-Fi network (which has no internet, so Android would
 * otherwise route over mobile data) and drops that binding again.
 */
public class NetworkUtil {

    public static void bindProcess(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                cm.bindProcessToNetwork(network);
                return;
            }
        }
    }

    public static void clearBindProcess(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.bindProcessToNetwork(null);
    }
}
