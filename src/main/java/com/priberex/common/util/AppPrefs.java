/*
 * Wraps one SharedPreferences file held in a static field, so every AppPrefs instance and the
 * singleton from getInstance read and write the same store. Each typed getter and setter goes
 * through prefs(), which opens the file lazily when init has not run. Writes use apply, so the
 * in-memory value changes at once and the disk write follows in the background. The profile and
 * cache accessors are fixed keys over the same string and boolean calls.
 */
package com.priberex.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store (SharedPreferences "app_prefs"). The Application calls init(context)
 * at start; until then the current application's context is used. Missing strings read as "".
 */
public class AppPrefs {
    private static final String PREFS_NAME = "app_prefs";
    private static final String KEY_CHINA_USER = "china_user";
    private static final String KEY_CLASSIFY_CACHE = "classify_cache";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_NAME = "user_name";
    private static final String KEY_ICON = "user_icon";
    private static final String KEY_SIGN = "user_sign";
    private static final String KEY_GENDER = "user_gender";
    private static final String KEY_NATION = "region";
    private static final String KEY_SKIPPED_VERSION = "skipped_version";
    private static final String KEY_DISCOVER_FIND = "discover_find";
    private static final String KEY_DISCOVER_HEAD = "discover_head";
    private static final String KEY_FOLLOW_CACHE = "follow_cache";

    private static AppPrefs instance;
    /**
     * Static and replaced by each init call; the file name and mode are the same every time, so it
     * always points at the same store.
     */
    private static SharedPreferences prefs;

    protected AppPrefs() {
    }

    /**
     * Synchronized so two threads asking at once cannot each create an instance.
     */
    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @SuppressLint("PrivateApi")
    private SharedPreferences prefs() {
        if (prefs == null) {
            init(android.app.ActivityThread.currentApplication());
        }
        return prefs;
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    public String get(String key) {
        return getString(key);
    }

    public String getString(String key) {
        // A missing key, or one written with a null value (which SharedPreferences treats as a
        // removal), reads as ""; a key stored with another type makes SharedPreferences throw
        // ClassCastException.
        return prefs().getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply returns before the disk write finishes, but a read straight afterwards already
        // sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public boolean getBooleanProperty(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public void setBooleanProperty(String key, boolean value) {
        putBoolean(key, value);
    }

    public int getInt(String key) {
        // A missing key reads as 0, so a flag set by mark reads 1 and an unset one reads 0.
        return prefs().getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public int getIntegerProperty(String key) {
        return getInt(key);
    }

    /** Sets the flag to 1 (on). */
    public void mark(String key) {
        putInt(key, 1);
    }

    public long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /** Cached server data: written in the background, "" when nothing is cached. */
    public void cacheDataAsyn(String key, String data) {
        // Goes through putString and apply, the same path as any other string write.
        putString(key, data);
    }

    public String getCachedData(String key) {
        return getString(key);
    }

    public String getClassifyCache(String key) {
        // The caller names the key here, while saveClassifyCache always writes under
        // "classify_cache", so reading that cache back means passing that key.
        return getString(key);
    }

    public void saveClassifyCache(String data) {
        putString(KEY_CLASSIFY_CACHE, data);
    }

    public void updateClassifyCache(String data) {
        saveClassifyCache(data);
    }

    public String getItemsCache(String key) {
        return getString(key);
    }

    public void saveItemsCache(String key, String data) {
        putString(key, data);
    }

    public String getDiscoverFind() {
        return getString(KEY_DISCOVER_FIND);
    }

    public void saveDiscoverFind(String data) {
        putString(KEY_DISCOVER_FIND, data);
    }

    public String getDiscoverHead() {
        return getString(KEY_DISCOVER_HEAD);
    }

    public void saveDiscoverHead(String data) {
        putString(KEY_DISCOVER_HEAD, data);
    }

    public String getFollowCache() {
        return getString(KEY_FOLLOW_CACHE);
    }

    public void setFollowCache(String data) {
        putString(KEY_FOLLOW_CACHE, data);
    }

    // the signed-in user's profile as last shown

    public String getUserId() {
        return getString(KEY_USER_ID);
    }

    public void setUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    public String getName() {
        return getString(KEY_NAME);
    }

    public void setName(String name) {
        putString(KEY_NAME, name);
    }

    public String getIcon() {
        return getString(KEY_ICON);
    }

    public void setIcon(String icon) {
        putString(KEY_ICON, icon);
    }

    public String getSign() {
        return getString(KEY_SIGN);
    }

    public void setSign(String sign) {
        putString(KEY_SIGN, sign);
    }

    public void setGender(String gender) {
        putString(KEY_GENDER, gender);
    }

    public void setNation(String nation) {
        putString(KEY_NATION, nation);
    }

    public Boolean isChinaUser() {
        // Boxed from a primitive read, so the result is never null; a missing key gives false.
        return getBoolean(KEY_CHINA_USER, false);
    }

    public void setChina(boolean china) {
        putBoolean(KEY_CHINA_USER, china);
    }

    public void saveChina(boolean china) {
        setChina(china);
    }

    public void setSkippedVersion(String version) {
        putString(KEY_SKIPPED_VERSION, version);
    }
}
