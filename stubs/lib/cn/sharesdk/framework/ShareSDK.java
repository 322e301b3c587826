/*
 * Stand-in for ShareSDK's ShareSDK (cn.sharesdk, Mob's share kit, not served): set-up and the
 * platform by name. Only the members the app calls.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static int connTimeout, readTimeout;
    static Context context;

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }

    public static void setConnTimeout(int millis) {
        connTimeout = millis;
    }

    public static void setReadTimeout(int millis) {
        readTimeout = millis;
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
