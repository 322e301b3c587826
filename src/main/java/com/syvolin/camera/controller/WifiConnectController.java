package com.syvolin.camera.controller;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.syvolin.camera.devicedao.WifiCredentials;

/**
 * Joins the phone to a camera's Wi-Fi: adds the network with its WPA password, enables it, then
 * checks every 500 ms until the phone is on that SSID (success) or 15 s pass (timeout). A network
 * the system refuses to add or enable is a failure.
 */
public class WifiConnectController {
    public static final long TIMEOUT_MS = 15000;
    private static final long CHECK_MS = 500;

    private final WifiManager wifiManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConnectListener listener;
    private WifiCredentials credentials;
    private long startTime;
    private boolean running;

    public interface ConnectListener {
        void onConnecting(WifiCredentials wifiCredentials, int errorCode, long time);

        void onConnectionTimeout(WifiCredentials wifiCredentials, long time);

        void onConnectionFailed(boolean connectionTimeOut, WifiCredentials wifiCredentials, int errorCode, long outTime);

        void onConnectionSuccess(WifiCredentials wifiCredentials, long time);

        void onAuthenticateFailed(WifiCredentials wifiCredentials, long time);

        void onDisconnected(WifiCredentials wifiCredentials, long time);

        void onStartConnect();
    }

    public WifiConnectController(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }

    public void connect(WifiCredentials credentials) {
        this.credentials = credentials;
        running = true;
        startTime = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.onStartConnect();
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + credentials.getSsid() + "\"";
        config.preSharedKey = "\"" + credentials.getPassword() + "\"";
        int id = wifiManager.addNetwork(config);
        if (id < 0 || !wifiManager.enableNetwork(id, true)) {
            running = false;
            if (listener != null) {
                listener.onConnectionFailed(false, credentials, id, 0);
            }
            return;
        }
        wifiManager.reconnect();
        handler.postDelayed(check, CHECK_MS);
    }

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            WifiInfo info = wifiManager.getConnectionInfo();
            String ssid = info == null ? null : info.getSSID();
            if (ssid != null && ssid.replace("\"", "").equals(credentials.getSsid())) {
                running = false;
                if (listener != null) {
                    listener.onConnectionSuccess(credentials, elapsed);
                }
            } else if (elapsed >= TIMEOUT_MS) {
                running = false;
                if (listener != null) {
                    listener.onConnectionTimeout(credentials, elapsed);
                }
            } else {
                if (listener != null) {
                    listener.onConnecting(credentials, 0, elapsed);
                }
                handler.postDelayed(this, CHECK_MS);
            }
        }
    };

    public void stop() {
        running = false;
        handler.removeCallbacks(check);
    }
}
