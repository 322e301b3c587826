package com.syvolin.camera;

import com.dorvania.sports.lib.AmbaCommand;
import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.CameraMessageCallback;
import com.dorvania.z13.module.Setting;
import com.syvolin.camera.callback.CameraStatusListener;

import org.json.JSONObject;

/**
 * The connected camera's settings as last read from it (model, serial_number, capture_mode ...),
 * as com.dorvania.z13.module.Setting holds them. A missing key reads "".
 */
public class SettingsStore {
    private static SettingsStore instance;

    public static synchronized SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    public String getString(String key) {
        return Setting.getInstance().get(key);
    }

    public String get(String key) {
        return getString(key);
    }

    public String getValue(String key) {
        return getString(key);
    }

    /** Asks the camera for one setting ("app_status" ...); the listener hears the reply. */
    public void queryStatus(String key, CameraStatusListener listener) {
        helperFor(new CameraMessage(AmbaCommand.AMBA_GET_SETTING, listener), listener).sendGetSetting(key);
    }

    /**
     * Asks the camera for a file's media info (1026: duration, WorkMode ...); the listener hears
     * the reply as a message whose name is the given key.
     */
    public void requestFileInfo(String key, String path, CameraStatusListener listener) {
        CameraMessage message = new CameraMessage(AmbaCommand.AMBA_GET_MEDIAINFO, listener);
        message.name = key;
        helperFor(message, listener).sendGetMediaInfo(path);
    }

    private static AmbaCommandHelper helperFor(final CameraMessage message, final CameraStatusListener listener) {
        return new AmbaCommandHelper(new CameraMessageCallback() {
            @Override
            public void onReceiveMessage(com.dorvania.sports.lib.CameraMessage msg, JSONObject rval) {
                listener.onDeviceInfoReceived(message, rval);
            }

            @Override
            public void onReceiveNotification(JSONObject result) {
            }

            @Override
            public void onReceiveErrorMessage(com.dorvania.sports.lib.CameraMessage msg, JSONObject rval) {
                // A status query's caller waits for the answer; a media-info error would be read
                // as info, so the item keeps what it shows.
                if (message.getMessageId() == AmbaCommand.AMBA_GET_SETTING) {
                    listener.onDeviceInfoReceived(message, rval);
                }
            }
        });
    }
}
