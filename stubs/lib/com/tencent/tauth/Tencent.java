/*
 * Stand-in for the Tencent open SDK's Tencent (QQ sharing; com.tencent.tauth, not served). Only the
 * members the app calls. The QQ app is not here, so shareToQQ only keeps the last request.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    public static Bundle lastShare;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShare = params;
    }
}
