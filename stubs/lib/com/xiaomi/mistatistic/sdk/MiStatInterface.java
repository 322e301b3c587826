/*
 * Stand-in for the Xiaomi MiStat analytics SDK's MiStatInterface (a vendor jar no registry
 * serves): page times and events are written to the log; nothing is sent anywhere.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.util.Log;

public class MiStatInterface {
    private static final String TAG = "MiStat";
    private static String page;
    private static long pageStart;

    public static void recordPageStart(Context context, String pageName) {
        page = pageName;
        pageStart = System.currentTimeMillis();
    }

    public static void recordPageEnd() {
        if (page != null) {
            Log.d(TAG, "page " + page + " " + (System.currentTimeMillis() - pageStart) + " ms");
            page = null;
        }
    }

    public static void recordCalculateEvent(String category, String key, long value) {
        Log.d(TAG, category + "/" + key + "=" + value);
    }

    public static void recordStringPropertyEvent(String category, String key, String value) {
        Log.d(TAG, category + "/" + key + "=" + value);
    }
}
