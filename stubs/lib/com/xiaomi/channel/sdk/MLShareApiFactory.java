/*
 * Stand-in for the messenger share SDK's MLShareApiFactory (vendor jar, not served). The real one
 * hands the request to the installed messenger app; here no messenger is installed, so sendReq
 * delivers nothing and answers false.
 */
package com.xiaomi.channel.sdk;

import android.content.Context;
import android.os.RemoteException;

public class MLShareApiFactory {
    private final Context context;
    private String packageName;
    private String appName;

    public MLShareApiFactory(Context context) {
        this.context = context;
    }

    public void setPackageNameAndAppName(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    public boolean sendReq(MLShareReq req, boolean showResult) throws RemoteException {
        return false;
    }
}
