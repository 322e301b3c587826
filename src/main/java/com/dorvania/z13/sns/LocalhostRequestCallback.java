package com.dorvania.z13.sns;

import android.util.Log;

import com.priberex.common.http.HttpCallback;

/** Registered with the community client under "Localhost": logs the answers it is given. */
class LocalhostRequestCallback extends HttpCallback<String> {
    LocalhostRequestCallback(ShareVideoFragmentV2 fragment) {
    }

    @Override
    public void onSuccess(String result) {
        Log.d("share", "localhost: " + result);
    }

    @Override
    public void onFailure(String error) {
        Log.d("share", "localhost failed: " + error);
    }
}
