/*
 * Stand-in for the Xiaomi app-store update SDK's XiaomiUpdateAgent (not served): an update check
 * with no store or network. update() reports "no update" (status 1) to the listener at once.
 */
package com.xiaomi.market.sdk;

import android.content.Context;

public class XiaomiUpdateAgent {
    public static final int NO_UPDATE = 1;
    private static XiaomiUpdateListener listener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(XiaomiUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        if (listener != null) {
            listener.onUpdateReturned(NO_UPDATE, null);
        }
    }
}
