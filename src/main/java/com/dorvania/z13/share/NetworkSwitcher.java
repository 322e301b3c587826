/*
 * Moves the phone back onto the camera's Wi-Fi, or off it to wait for internet access, using
 * static state shared by all callers. saveDevice or loadWifiInfo must run first to fill the
 * address, SSID and password that switchNetwork connects with. switchNetwork allows one connection
 * attempt at a time and shows a shared progress dialog; on failure it either offers a reconnect
 * dialog or retries at once. waitForInternet disconnects Wi-Fi and polls for a network up to three
 * times, 3 seconds apart, then notifies every queued callback. Both rely on Handler delays, so
 * they must be called on a thread with a Looper.
 */
package com.dorvania.z13.share;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.dorvania.z13.activity.BaseActivity;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.fragment.DimPanelFragment;
import com.dorvania.z13.fragment.ProgressDialogFragment;
import com.dorvania.z13.params.CameraActivityCloseParam;
import com.xiaomi.xy.sportscamera.R;
import com.syvolin.camera.AppFlags;
import com.syvolin.camera.SettingsStore;
import com.syvolin.camera.controller.WifiConnectController;
import com.syvolin.camera.devicedao.WifiCredentials;
import com.syvolin.camera.network.NetworkUtil2;
import com.syvolin.camera.network.WifiHelper;
import com.syvolin.camera.network.WifiPasswordHelper;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class NetworkSwitcher {
    private static String cameraAddress;
    private static String cameraSsid;
    private static String wifiPassword;
    /**
     * True from the start of a connection attempt until one of the controller's final callbacks
     * resets it; it blocks overlapping attempts.
     */
    private static boolean switching;
    /**
     * Overwritten by every switchNetwork call and read again when an attempt ends, so the most
     * recent caller's choice decides whether the activity finishes.
     */
    private static boolean finishOnSuccess;
    /**
     * Created on the first attempt and reused afterwards; its message is set only at creation.
     */
    private static ProgressDialogFragment progressDialog;
    /**
     * Remaining internet checks; a value above 0 means a check cycle is running.
     */
    private static int retryCount;

    public static void resetRetry() {
        // Lets the next waitForInternet start a new check cycle even if a delayed check is still
        // pending.
        retryCount = 0;
    }

    public interface SwitchCallback {
        void onSwitchSuccess();

        void onSwitchFailure();
    }

    /**
     * When the phone is already on camera Wi-Fi, the callback succeeds at once and the activity
     * finishes if asked. Otherwise a new attempt starts after 300 ms, unless one is already
     * running.
     */
    public static void switchNetwork(final Activity activity, boolean finishOnSuccess, final boolean showDialog, final SwitchCallback callback) {
        NetworkSwitcher.finishOnSuccess = finishOnSuccess;

        if (CameraApplication.app.isCameraWifiConnected()) {
            if (callback != null)
                callback.onSwitchSuccess();

            if (NetworkSwitcher.finishOnSuccess)
                activity.finish();
        } else {
            // While an attempt runs, a second call only shows the dialog. Its callback is not
            // stored, so only the caller that started the attempt hears the outcome.
            if (switching) {
                if (showDialog && !progressDialog.isVisible())
                    progressDialog.showDialog((BaseActivity) activity);
                return;
            }

            switching = true;
            if (progressDialog == null) {
                progressDialog = new ProgressDialogFragment();
                progressDialog.setCancelable(false);
                progressDialog.setMessage(activity.getString(R.string.prompt_switching_network));
            }
            if (showDialog)
                progressDialog.showDialog((BaseActivity) activity);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Credentials come from the static fields filled by saveDevice or
                    // loadWifiInfo.
                    final WifiCredentials credentials = new WifiCredentials(cameraAddress, cameraSsid, wifiPassword);
                    final WifiConnectController controller = new WifiConnectController(activity);
                    controller.setListener(new WifiConnectController.ConnectListener() {
                        @Override
                        public void onConnecting(WifiCredentials wifiCredentials, int errorCode, long l) {

                        }

                        @Override
                        public void onConnectionTimeout(WifiCredentials wifiCredentials, long l) {
                            Logger.log("debug_switch_wifi", "connectionTimeOut");
                            // Each final outcome resets switching, stops the controller and
                            // dismisses the dialog, but only if the dialog is still attached to a
                            // fragment manager.
                            switching = false;
                            controller.stop();
                            if (activity != null && progressDialog != null && progressDialog.getFragmentManager() != null)
                                progressDialog.dismissAllowingStateLoss();
                            // The reconnect step runs before the failure callback. With showDialog
                            // false it starts another attempt immediately, so a caller may receive
                            // several failures followed by a success.
                            showReconnectDialog(activity, NetworkSwitcher.finishOnSuccess, showDialog, callback);

                            if (callback != null)
                                callback.onSwitchFailure();
                        }

                        @Override
                        public void onConnectionFailed(boolean connectionTimeOut, WifiCredentials wifiCredentials, int errorCode, long outTime) {
                            Logger.log("debug_switch_wifi", "connectionFaild");
                            switching = false;
                            controller.stop();
                            if (activity != null && progressDialog != null && progressDialog.getFragmentManager() != null)
                                progressDialog.dismissAllowingStateLoss();
                            showReconnectDialog(activity, NetworkSwitcher.finishOnSuccess, showDialog, callback);

                            if (callback != null)
                                callback.onSwitchFailure();
                        }

                        @Override
                        public void onConnectionSuccess(WifiCredentials wifiCredentials, long l) {
                            Logger.log("debug_switch_wifi", "connectionSucess");
                            // Marks camera Wi-Fi as connected in both the global flag and the
                            // application before notifying the caller.
                            AppFlags.cameraWifiConnected = true;
                            CameraApplication.app.setCameraWifiConnected(true);
                            CameraApplication.app.setCameraReady(true);

                            switching = false;
                            controller.stop();
                            if (activity != null && progressDialog != null && progressDialog.getFragmentManager() != null)
                                progressDialog.dismissAllowingStateLoss();

                            if (callback != null)
                                callback.onSwitchSuccess();

                            if (NetworkSwitcher.finishOnSuccess)
                                activity.finish();
                        }

                        @Override
                        public void onAuthenticateFailed(WifiCredentials wifiCredentials, long l) {
                            Logger.log("debug_switch_wifi", "connectionAuthenticateFailed");
                            switching = false;
                            controller.stop();
                            if (activity != null && progressDialog != null && progressDialog.getFragmentManager() != null)
                                progressDialog.dismissAllowingStateLoss();
                            showReconnectDialog(activity, NetworkSwitcher.finishOnSuccess, showDialog, callback);

                            if (callback != null) {
                                callback.onSwitchFailure();
                            }
                        }

                        @Override
                        public void onDisconnected(WifiCredentials wifiCredentials, long l) {

                        }

                        @Override
                        public void onStartConnect() {

                        }
                    });
                    controller.connect(credentials);
                }
            }, 300);
        }
    }

    public static void loadWifiInfo(Context context) {
        cameraSsid = new WifiHelper(context).getCurrentSsid();
        // Removes one leading and one trailing character when the SSID starts with a quote and is
        // longer than two characters; for example, a quoted CAM becomes CAM.
        if (cameraSsid != null && cameraSsid.startsWith("\"") && cameraSsid.length() > 2)
            cameraSsid = cameraSsid.substring(1, cameraSsid.length() - 1);
        // Passes the password held so far to the helper and keeps whatever it returns.
        wifiPassword = WifiPasswordHelper.getInstance().getPassword(wifiPassword);
    }

    /**
     * Does nothing when a network is already available, not even calling the callback. Otherwise
     * it starts a three-check cycle unless one is running, and queues the callback to hear that
     * cycle's outcome.
     */
    public static void waitForInternet(SwitchCallback callback) {
        if (!NetworkUtil2.isNetworkAvailable(CameraApplication.app.getAppContext())) {
            if (retryCount <= 0) {
                retryCount = 3;
                retryInternetCheck();
            }

            if (callback != null && listeners != null)
                listeners.add(callback);
        }
    }

    /**
     * Callbacks waiting for the current internet check cycle; the list is replaced with a new one
     * after each round of notifications.
     */
    public static List<SwitchCallback> listeners = new ArrayList<>();

    public static void saveDevice(WifiCredentials device) {
        // The address is taken from the device name; the password comes from the stored
        // wifi_password setting, not from the credentials object.
        cameraAddress = device.getName();
        cameraSsid = device.getSsid();
        wifiPassword = SettingsStore.getInstance().getString("wifi_password");
    }

    private static void showReconnectDialog(final Activity activity, final boolean finishActivity, final boolean showDialog, final SwitchCallback callback) {
        // Does nothing if the activity is finishing. Without a dialog it retries directly. With
        // one, the right button retries, and the left button posts a close event for the camera
        // activity and finishes this activity.
        if (!activity.isFinishing()) {
            if (!showDialog)
                switchNetwork(activity, finishActivity, showDialog, callback);
            else {
                Bundle args = new Bundle();
                args.putString("title", activity.getString(com.belterex.pic.R.string.prompt));
                args.putString("message", activity.getString(R.string.prompt_should_reconnect_to_camera));
                args.putString("right_button", activity.getString(R.string.button_reconnect));
                args.putString("left_button", activity.getString(R.string.button_back_to_home));
                CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(activity, CustomBottomDialogFragment.class.getName(), args);
                dialog.setOnButtonListener(new DimPanelFragment.OnButtonListener() {
                    @Override
                    public void onRight(DialogFragment fragment) {
                        fragment.dismiss();
                        switchNetwork(activity, finishActivity, showDialog, callback);
                    }

                    @Override
                    public void onLeft(DialogFragment fragment) {
                        fragment.dismiss();
                        EventBus.getDefault().post(new CameraActivityCloseParam());
                        Logger.log("debug_event", getClass() + " post CameraActivityCloseEvent");
                        activity.finish();
                    }

                    @Override
                    public void onConfirm(DialogFragment fragment) {

                    }
                });

                dialog.showPanel(activity);
            }
        }
    }

    /**
     * Each round disconnects Wi-Fi, waits 3 seconds and checks again. Example: starting at 3,
     * unavailable checks at about 3, 6 and 9 seconds drop the count to 0, and every queued
     * callback gets onSwitchFailure. An available network in any round clears the count, marks
     * camera Wi-Fi as disconnected and calls onSwitchSuccess instead.
     */
    private static void retryInternetCheck() {
        new WifiHelper(CameraApplication.app.getAppContext()).disconnect();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil2.isNetworkAvailable(CameraApplication.app.getAppContext())) {
                    Logger.log("debug_switch_fragment", "---------------- switch2Internet   if   true");
                    AppFlags.cameraWifiConnected = false;
                    retryCount = 0;

                    if (listeners != null && !listeners.isEmpty()) {
                        for (SwitchCallback callback : listeners) {
                            if (callback != null)
                                callback.onSwitchSuccess();
                        }
                    }
                    listeners = new ArrayList<>();
                } else {
                    retryCount -= 1;

                    Logger.log("debug_switch_fragment", "---------------- switch2Internet   else   connectRetry = " + retryCount);
                    if (retryCount <= 0) {
                        if (listeners != null && !listeners.isEmpty()) {
                            for (SwitchCallback callback : listeners) {
                                if (callback != null)
                                    callback.onSwitchFailure();
                            }
                        }
                        listeners = new ArrayList<>();
                    } else
                        retryInternetCheck();
                }
            }
        }, 3000);
    }
}
