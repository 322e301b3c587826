/*
 * Keeps a process-wide store of Wi-Fi passwords keyed by SSID in the private "wifi"
 * SharedPreferences file, alongside per-SSID integer counts stored under "home_init_wifi" + SSID.
 * init must be called on the shared instance before any other method, because every accessor
 * dereferences the preferences it sets.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.content.SharedPreferences;

public class WifiPreferenceUtil {

    private Context mContext;
    private SharedPreferences mPref;
    private static WifiPreferenceUtil mInstance;

    private static final String WIFI_PREF = "wifi";
    private static final String HOME_INIT_WIFI = "home_init_wifi";

    public WifiPreferenceUtil() {
    }

    public static synchronized WifiPreferenceUtil getInstance() {
        if (mInstance == null) {
            mInstance = new WifiPreferenceUtil();
        }
        return mInstance;
    }

    /**
     * Only the first call's context and preferences are kept; later calls change nothing.
     */
    public void init(Context context) {
        if (this.mContext == null) {
            this.mContext = context;
        }
        if (this.mPref == null) {
            mPref = context.getSharedPreferences(WIFI_PREF,
                    Context.MODE_PRIVATE);
        }
    }

    public void putWifi(String ssid, String password) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(ssid, password);
        // commit writes synchronously, so the value is on disk when this returns.
        editor.commit();
    }

    public String getPassword(String ssid) {
        return mPref.getString(ssid, null);
    }

    public void removeWifi(String ssid) {
        mPref.edit().remove(ssid).commit();
    }

    public void initWifi(String ssid, int initcount) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(HOME_INIT_WIFI + ssid, initcount);
        editor.commit();
    }

    public int getInitWifi(String ssid) {
        // Returns 0 for an SSID never set.
        return mPref.getInt(HOME_INIT_WIFI + ssid, 0);
    }
}
