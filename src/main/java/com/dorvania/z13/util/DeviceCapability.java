package com.dorvania.z13.util;

import android.text.TextUtils;

import com.dorvania.z13.module.Setting;

/**
 * What the connected camera can do, read from its settings: a camera that reports a
 * "timelapse_video" setting records time-lapse video, and the Z13 keeps its thumbnails as .THM
 * files beside the videos.
 */
public class DeviceCapability {

    public static boolean supportsTimelapseVideo() {
        return !TextUtils.isEmpty(Setting.getInstance().get("timelapse_video"));
    }

    public static boolean useThmThumbnail() {
        return "Z13".equals(Setting.getInstance().get("model"));
    }
}
