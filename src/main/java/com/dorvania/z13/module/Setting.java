/*
 * Keeps camera settings as string pairs in one process-wide instance, mirrored into the private
 * "CameraSetting" preferences. getInstance loads saved values on first use. initCameraSetting
 * fills the map from a JSON array and creates the shared editor; after that, add, update and clear
 * also write through and commit.
 */
package com.dorvania.z13.module;

import android.app.Activity;
import android.content.SharedPreferences;

import com.dorvania.z13.activity.CameraApplication;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Setting {
    /**
     * The editor is created by initCameraSetting. Until then, add and update change only the
     * in-memory map.
     */
    private static Setting instance;
    private static SharedPreferences.Editor mEditor;
    private Map<String, String> settings = new HashMap<String, String>();
    private static final String KEY = "setting";
    private boolean isSDCardFormat;

    /**
     * Reads each saved entry with getString, which throws ClassCastException if a stored value is
     * not a String.
     */
    private static Setting loadSetting() {
        SharedPreferences mPreference = CameraApplication.getAppContext().getSharedPreferences("CameraSetting", Activity.MODE_PRIVATE);
        Setting setting = null;
        Map<String, ?> map = mPreference.getAll();
        if (map != null) {
            setting = new Setting();
            for (String key : map.keySet()) {
                setting.add(key, mPreference.getString(key, ""));
            }
        }
        return setting;
    }

    /**
     * Synchronized so that two first callers cannot each load a separate instance.
     */
    public synchronized static Setting getInstance() {
        if (instance == null) {
            instance = loadSetting();
        }
        return instance;
    }

    /**
     * Behaves exactly like update: put replaces any earlier value for the key, and commit writes
     * to disk before returning.
     */
    public void add(String key, String value) {
        settings.put(key, value);
        if (mEditor != null) {
            mEditor.putString(key, value);
            mEditor.commit();
        }
    }

    public void update(String key, String value) {
        settings.put(key, value);
        if (mEditor != null) {
			mEditor.putString(key, value);
			mEditor.commit();
		}
    }

    /** Forgets every setting, in memory and in the saved copy. */
    public void clear() {
        settings.clear();
        if (mEditor != null) {
            mEditor.clear();
            mEditor.commit();
        }
    }

    /** A copy of every setting by name. */
    public Map<String, String> getAll() {
        return new HashMap<String, String>(settings);
    }

    /**
     * An absent key comes back as an empty string, the same as a key stored with an empty value.
     */
    public String get(String key) {
        String value = settings.get(key);
        return value == null ? "" : value;
    }

    /**
     * If getInstance has already loaded an instance, that instance is kept. Incoming keys
     * overwrite its values, and keys missing from the array stay as they were.
     */
    public synchronized static void initCameraSetting(JSONArray ja) {
		if(instance==null){
			instance = new Setting();
		}
		if(mEditor==null){
		    SharedPreferences mPreference = CameraApplication.getAppContext().getSharedPreferences("CameraSetting", Activity.MODE_PRIVATE);
		    mEditor = mPreference.edit();
		}
		// Each element must be a JSON object; for any other element optJSONObject returns null,
		// and keys() then throws.
		for(int i=0; i<ja.length(); i++) {
			JSONObject jo = ja.optJSONObject(i);
			// each entry carries a single key/value pair
			Iterator<?> it = jo.keys();
			// Only the first key of each object is read.
			if(it.hasNext()) {
				String key = (String)it.next();
				// optString turns numbers and booleans into text.
				String value = jo.optString(key);
				
				if(key.equals("sw_version")) MiStatInterface.recordStringPropertyEvent("firmware", "firmware_version", value);
				// The editor is set by this point, so add commits each pair at once.
				instance.add(key, value);
			}
		}
	}

	/**
	 * Held only in memory and never saved to preferences.
	 */
	public boolean isSDCardFormat() {
		return isSDCardFormat;
	}

	public void setSDCardFormat(boolean isSDCardFormat) {
		this.isSDCardFormat = isSDCardFormat;
	}
	
}
