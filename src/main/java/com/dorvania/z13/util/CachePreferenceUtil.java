/*
 * A single process-wide instance reads and writes strings in the private SharedPreferences file
 * "cache". init must be called with a Context before setCache or getCache, because both use the
 * preferences directly.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CachePreferenceUtil {
	private static CachePreferenceUtil mInstance;
	private SharedPreferences mPref;
	private Context mContext;

	public synchronized static CachePreferenceUtil getInstance() {
		if (mInstance == null) {
			mInstance = new CachePreferenceUtil();
		}
		return mInstance;
	}
	/**
	 * 初始化
	 * @param context
	 */
	public void init(Context context) {
		// Only the first context is kept; later calls to init change nothing.
		if (mContext == null) {
			mContext = context;
		}
		if (mPref == null) {
			mPref = context.getSharedPreferences("cache",
					Context.MODE_PRIVATE);
		}
	}

	/**
	 * 设置数据
	 * @param key
	 * @param info
	 */
	public void setCache(String key, String info) {
		SharedPreferences.Editor editor = mPref.edit();
		editor.putString(key, info);
		// commit writes to storage before returning.
		editor.commit();
	}

	/**
	 * 获取数据
	 * @param key
	 */
	public String getCache(String key) {
		// Returns null when the key was never set.
		return mPref.getString(key, null);
	}
}
