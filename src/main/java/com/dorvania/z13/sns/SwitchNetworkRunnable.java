package com.dorvania.z13.sns;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.dorvania.z13.util.NetworkUtil;
import com.xiaomi.xy.sportscamera.R;

/**
 * Waits, once a second, for the phone to leave the camera's Wi-Fi for the internet, then taps the
 * chosen share button again. After 30 tries the wait ends with a no-network toast.
 */
class SwitchNetworkRunnable implements Runnable {
    private static final int MAX_TRIES = 30;
    private final ShareVideoFragmentV2 fragment;

    SwitchNetworkRunnable(ShareVideoFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        boolean online = NetworkUtil.isNetworkAvailable(activity) && !NetworkUtil.isCameraWifi(activity);
        if (!online && ++fragment.pendingCount < MAX_TRIES) {
            fragment.mainHandler.postDelayed(this, 1000);
            return;
        }
        fragment.pendingCount = 0;
        fragment.progressDialog.dismissAllowingStateLoss();
        View button = fragment.getView() == null ? null : fragment.getView().findViewById(fragment.shareButtonId);
        if (online) {
            fragment.onClick(button);
        } else {
            Toast.makeText(activity, R.string.no_network_connection, Toast.LENGTH_SHORT).show();
        }
    }
}
