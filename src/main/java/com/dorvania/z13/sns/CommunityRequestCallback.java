package com.dorvania.z13.sns;

import android.util.Log;

import com.priberex.common.http.HttpCallback;

/** Registered with the community client under "Community": logs the answers it is given. */
class CommunityRequestCallback extends HttpCallback<String> {
    CommunityRequestCallback(ShareVideoFragmentV2 fragment) {
    }

    @Override
    public void onSuccess(String result) {
        Log.d("share", "community: " + result);
    }

    @Override
    public void onFailure(String error) {
        Log.d("share", "community failed: " + error);
    }
}
