package com.dorvania.z13.module;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The choices of each camera setting shown as a list, by setting name. The lists start with the
 * camera's defaults; the camera's own list (options, command 9) replaces one through
 * changeOptions. video_resolution follows the video standard (PAL or NTSC).
 */
public class SettingOption {
    public static final String[] NTSC_VIDEO_RESOLUTION = {
            "1920x1080 60P 16:9", "1920x1080 30P 16:9", "1920x1080 48P 16:9", "1920x1080 24P 16:9",
            "1280x960 60P 4:3", "1280x960 48P 4:3", "1280x720 60P 16:9", "1280x720 48P 16:9",
            "1280x720 120P 16:9", "848x480 240P 16:9"};
    public static final String[] PAL_VIDEO_RESOLUTION = {
            "1920x1080 50P 16:9", "1920x1080 25P 16:9", "1920x1080 48P 16:9", "1920x1080 24P 16:9",
            "1280x960 50P 4:3", "1280x960 48P 4:3", "1280x720 50P 16:9", "1280x720 48P 16:9",
            "1280x720 100P 16:9", "848x480 200P 16:9"};

    private static final Map<String, ArrayList<String>> options = new HashMap<String, ArrayList<String>>();

    static {
        addOptions("video_resolution", NTSC_VIDEO_RESOLUTION);
        addOptions("video_quality", new String[]{"S.Fine", "Fine", "Normal"});
        addOptions("video_stamp", new String[]{"off", "time", "date", "date/time"});
        addOptions("video_standard", new String[]{"NTSC", "PAL"});
        addOptions("meter_mode", new String[]{"center", "average", "spot"});
        addOptions("photo_size", new String[]{"16M (4608x3456 4:3)", "13M (4128x3096 4:3)", "8M (3264x2448 4:3)", "5M (2560x1920 4:3)"});
        addOptions("capture_default_mode", new String[]{"precise quality", "precise self quality", "burst quality", "precise quality cont."});
        addOptions("system_default_mode", new String[]{"record", "capture"});
        addOptions("photo_stamp", new String[]{"off", "time", "date", "date/time"});
        addOptions("buzzer_volume", new String[]{"high", "low", "mute"});
        addOptions("led_mode", new String[]{"all enable", "all disable", "status enable"});
        addOptions("auto_power_off", new String[]{"off", "3 minutes", "5 minutes", "10 minutes"});
    }

    public static synchronized void addOptions(String name, String[] values) {
        options.put(name, new ArrayList<String>(Arrays.asList(values)));
    }

    /** The list of this setting, or null when it has none. */
    public static synchronized ArrayList<String> getOptions(String name) {
        ArrayList<String> list = options.get(name);
        return list == null ? null : new ArrayList<String>(list);
    }

    /** Replaces a setting's list with the camera's; an empty or missing list changes nothing. */
    public static synchronized void changeOptions(String name, JSONArray values) {
        if (name == null || values == null || values.length() == 0) {
            return;
        }
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < values.length(); i++) {
            list.add(values.optString(i));
        }
        options.put(name, list);
    }
}
