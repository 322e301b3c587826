/*
 * Runs two connection paths that share one listener and one start time. connect(WifiCredentials)
 * adds and enables a WPA network itself, then polls the current SSID on the main looper. The
 * camera calls instead drive a CameraConnectionHelper made on first use, and its callbacks reach
 * the listener with the milliseconds since that path began. stop ends polling and closes the
 * helper, while cancel only resets the helper. Every listener method has an empty default.
 */
package com.syvolin.camera.controller;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alvanex.devicedao.SportsCamera;
import com.dorvania.z13.controller.CameraConnectionHelper;
import com.dorvania.z13.util.WifiAdmin;
import com.syvolin.camera.devicedao.WifiCredentials;
import com.xiaomi.xy.sportscamera.R;

import java.util.List;

/**
 * Joins the phone to a camera's Wi-Fi: adds the network with its WPA password, enables it, then
 * checks every 500 ms until the phone is on that SSID (success) or 15 s pass (timeout). A network
 * the system refuses to add or enable is a failure.
 */
public class WifiConnectController {
    /**
     * Measured with SystemClock.elapsedRealtime from startTime, so wall-clock changes neither
     * shorten nor stretch it.
     */
    public static final long TIMEOUT_MS = 15000;
    private static final long CHECK_MS = 500;

    private final WifiManager wifiManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read whenever a callback fires, so setListener also covers a helper made earlier; null
     * silences every report.
     */
    private ConnectListener listener;
    private WifiCredentials credentials;
    /**
     * Reset by each connect, scan or session start, so starting one path restarts the timing of
     * any other under way.
     */
    private long startTime;
    /**
     * True only while a Wi-Fi poll is pending; success, timeout, a failed add or stop clears it.
     */
    private boolean running;
    private final Context context;
    /** The camera search, join and session, as the connection screen runs them; made on first use. */
    private CameraConnectionHelper cameraConnection;

    /**
     * The first group reports a plain Wi-Fi join (connect(WifiCredentials)); the second a camera
     * search, join and session (startScan, connect(SportsCamera) ...). A listener takes the group
     * it uses.
     */
    public interface ConnectListener {
        /**
         * Called from the poll on each check that finds neither the SSID nor the timeout, always
         * with error code 0.
         */
        default void onConnecting(WifiCredentials wifiCredentials, int errorCode, long time) {
        }

        default void onConnectionTimeout(WifiCredentials wifiCredentials, long time) {
        }

        /**
         * Called from the Wi-Fi path only when adding or enabling the network fails, never for a
         * timeout.
         */
        default void onConnectionFailed(boolean connectionTimeOut, WifiCredentials wifiCredentials, int errorCode, long outTime) {
        }

        default void onConnectionSuccess(WifiCredentials wifiCredentials, long time) {
        }

        default void onAuthenticateFailed(WifiCredentials wifiCredentials, long time) {
        }

        default void onDisconnected(WifiCredentials wifiCredentials, long time) {
        }

        default void onStartConnect() {
        }

        default void onScanResults(List<ScanResult> results) {
        }

        default void onScanFound(long time, int count) {
        }

        default void onScanTimeout(long timeout) {
        }

        default void onConnectingWifi() {
        }

        default void showConnectingProgress() {
        }

        default void onCameraWifiConnected(long duration) {
        }

        default void onConnectSucceeded(SportsCamera device, long duration) {
        }

        default void onAuthFailed(SportsCamera device, long duration) {
        }

        default void onAddWifiFailed(int errorCode, long duration) {
        }

        default void onSessionFailed(boolean connectSocket, int errorCode, long duration) {
        }

        default void onConnectTimeout(long duration) {
        }
    }

    public WifiConnectController(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }

    public void connect(WifiCredentials credentials) {
        this.credentials = credentials;
        running = true;
        // Set before the first check is posted, so every elapsed time counts from this call.
        startTime = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.onStartConnect();
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration reads a quoted SSID and WPA key as plain text; unquoted values would
        // be read as hex.
        config.SSID = "\"" + credentials.getSsid() + "\"";
        config.preSharedKey = "\"" + credentials.getPassword() + "\"";
        int id = wifiManager.addNetwork(config);
        // Passing true also disables the other saved networks so the phone moves to this one; a
        // false return fails even with a valid id.
        if (id < 0 || !wifiManager.enableNetwork(id, true)) {
            running = false;
            if (listener != null) {
                // The id goes out as the error code, with time 0. It is -1 when the add failed
                // (addNetwork's refusal), or the new id when only enabling failed.
                listener.onConnectionFailed(false, credentials, id, 0);
            }
            return;
        }
        wifiManager.reconnect();
        // Only the first check is posted here; each check reposts itself until it ends.
        handler.postDelayed(check, CHECK_MS);
    }

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            // Catches a check already queued or running when stop or a final result cleared the
            // flag.
            if (!running) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            WifiInfo info = wifiManager.getConnectionInfo();
            String ssid = info == null ? null : info.getSSID();
            // getSSID wraps a UTF-8 name in quotes, so they are stripped first. A reported
            // "\"CAM\"" therefore matches the plain SSID CAM.
            if (ssid != null && ssid.replace("\"", "").equals(credentials.getSsid())) {
                running = false;
                if (listener != null) {
                    listener.onConnectionSuccess(credentials, elapsed);
                }
            } else if (elapsed >= TIMEOUT_MS) {
                // Reached only after the SSID test fails, so a join seen on the check that passes
                // 15000 ms still counts as success.
                running = false;
                if (listener != null) {
                    listener.onConnectionTimeout(credentials, elapsed);
                }
            } else {
                if (listener != null) {
                    listener.onConnecting(credentials, 0, elapsed);
                }
                // Only this branch reposts, so success or timeout ends the loop.
                handler.postDelayed(this, CHECK_MS);
            }
        }
    };

    public void stop() {
        running = false;
        // Drops a queued check; the cleared flag covers one already running.
        handler.removeCallbacks(check);
        if (cameraConnection != null) {
            cameraConnection.close();
            cameraConnection = null;
        }
    }

    /**
     * Creates the helper once and wires each of its callbacks to the listener with elapsed().
     * Later calls return the same helper until stop drops it.
     */
    private CameraConnectionHelper cameraConnection() {
        if (cameraConnection == null) {
            cameraConnection = new CameraConnectionHelper(context);
            cameraConnection.setOnCameraConnectionListener(new CameraConnectionHelper.OnCameraConnectionListener() {
                @Override
                public void searchTimeOut() {
                    if (listener != null) {
                        listener.onScanTimeout(elapsed());
                    }
                }

                @Override
                public void connectionTimeOut() {
                    if (listener != null) {
                        listener.onConnectTimeout(elapsed());
                    }
                }

                @Override
                public void connectionAuthenticateFailed(SportsCamera camera) {
                    if (listener != null) {
                        listener.onAuthFailed(camera, elapsed());
                    }
                }

                @Override
                public void connectionSucess(SportsCamera camera) {
                    if (listener != null) {
                        listener.onConnectSucceeded(camera, elapsed());
                    }
                }

                @Override
                public void connectionFaild(boolean isSessionStart, String msg) {
                    if (listener != null) {
                        // -21: the camera is busy; -1101: the Wi-Fi was joined but no session came up
                        int code = context.getString(R.string.start_session_failed_in_systemBusy).equals(msg) ? -21 : -1101;
                        listener.onSessionFailed(isSessionStart, code, elapsed());
                    }
                }

                @Override
                public void scanCamera(List<ScanResult> cameras) {
                    if (listener != null) {
                        listener.onScanFound(elapsed(), cameras.size());
                        listener.onScanResults(cameras);
                    }
                }

                @Override
                public void connectStateChange(String tips) {
                    if (listener != null) {
                        // The helper's tips text is not forwarded; each state change fires both
                        // hooks.
                        listener.onConnectingWifi();
                        listener.showConnectingProgress();
                    }
                }
            });
        }
        return cameraConnection;
    }

    private long elapsed() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    /** Searches for cameras; they arrive through onScanResults, or onScanTimeout. */
    public void startScan() {
        startTime = SystemClock.elapsedRealtime();
        cameraConnection().startScanCamera();
    }

    /** The phone is on a camera's access point now. */
    public boolean isCameraWifiConnected() {
        return WifiAdmin.isCameraDevice(wifiManager.getConnectionInfo());
    }

    /** Starts the session with the camera whose access point the phone is on. */
    public void startSession(boolean reconnect) {
        startTime = SystemClock.elapsedRealtime();
        WifiInfo info = wifiManager.getConnectionInfo();
        // The camera is built from the current connection's BSSID and unquoted SSID, with null as
        // the third argument.
        cameraConnection().startConnection(new SportsCamera(info.getBSSID(), info.getSSID().replace("\"", ""), null));
    }

    /** The camera's network is one the app has joined before (its password is kept). */
    public boolean isSavedNetwork(ScanResult result) {
        return cameraConnection().isUserCamera(result);
    }

    public void connectSavedNetwork(ScanResult result) {
        startTime = SystemClock.elapsedRealtime();
        cameraConnection().connectToSelectedCamera(result);
    }

    /** Joins the camera's access point with the camera's password, then starts the session. */
    public void connect(SportsCamera camera) {
        startTime = SystemClock.elapsedRealtime();
        cameraConnection().startConnection(camera);
    }

    /** Drops the join under way; the search can start again. */
    public void cancel() {
        if (cameraConnection != null) {
            // Does nothing until a camera call has made the helper, and it never stops a
            // connect(WifiCredentials) poll; stop does that.
            cameraConnection.reset();
        }
    }

    public void onSocketDisconnected(boolean connectSocket) {
        if (listener != null) {
            // Always -1101, the same code as a session that never came up, timed from the latest
            // start.
            listener.onSessionFailed(connectSocket, -1101, elapsed());
        }
    }
}
