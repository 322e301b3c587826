package com.priberex.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences (one SharedPreferences file) with typed get/put and the cached server
 * answers (follow feed, discover head and grid, named data caches).
 */
public class AppPrefs {
    private static AppPrefs instance;
    private static Context context;
    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            if (context == null) {
                context = currentApplication();
            }
            instance = new AppPrefs(context);
        }
        return instance;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("AppPrefs used before the application started", e);
        }
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public boolean getBooleanProperty(String key, boolean def) {
        return getBoolean(key, def);
    }

    public void setBooleanProperty(String key, boolean value) {
        putBoolean(key, value);
    }

    public int getIntegerProperty(String key) {
        return getInt(key, 0);
    }

    /** Counts one more showing of key. */
    public void mark(String key) {
        putInt(key, getInt(key, 0) + 1);
    }

    public Boolean isChinaUser() {
        return getBoolean("china_user", false);
    }

    public void saveChina(boolean china) {
        putBoolean("china_user", china);
    }

    public void setSkippedVersion(String version) {
        putString("skipped_version", version);
    }

    public String getFollowCache() {
        return getString("cache_follow");
    }

    public void setFollowCache(String data) {
        putString("cache_follow", data);
    }

    public String getDiscoverHead() {
        return getString("cache_discover_head");
    }

    public void saveDiscoverHead(String data) {
        putString("cache_discover_head", data);
    }

    public String getDiscoverFind() {
        return getString("cache_discover_find");
    }

    public void saveDiscoverFind(String data) {
        putString("cache_discover_find", data);
    }

    public String getCachedData(String key) {
        return getString("cache_" + key);
    }

    public void cacheDataAsyn(String key, String data) {
        putString("cache_" + key, data);
    }
}
