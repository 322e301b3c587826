/*
 * Stand-in for the MiLiao share SDK's MLShareApiFactory (com.xiaomi.channel.sdk, not served). The
 * MiLiao app is not here, so sendReq only keeps the last request.
 */
package com.xiaomi.channel.sdk;

import android.content.Context;
import android.os.RemoteException;

public class MLShareApiFactory {
    public static MLShareReq lastReq;
    public String packageName, appName;

    public MLShareApiFactory(Context context) {
    }

    public void setPackageNameAndAppName(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    public void sendReq(MLShareReq req, boolean toTimeline) throws RemoteException {
        lastReq = req;
    }
}
