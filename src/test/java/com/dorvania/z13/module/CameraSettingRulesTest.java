package com.dorvania.z13.module;

import static org.junit.Assert.*;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings cache as the camera's msg 3 fills it, and the sw_version rules that gate functions and firmware. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingRulesTest {

    @Test
    public void settingsArrayKeepsTheFirstKeyOfEachObjectAndAbsentKeysReadEmpty() throws Exception {
        Setting.initCameraSetting(new JSONArray("[{\"video_resolution\":\"1920x1080 60P 16:9\"},"
                + "{\"sw_version\":\"YDXJv22_1.2.13\",\"ignored\":\"x\"},{\"app_status\":\"idle\"}]"));
        Setting s = Setting.getInstance();
        assertEquals("1920x1080 60P 16:9", s.get("video_resolution"));
        assertEquals("YDXJv22_1.2.13", s.get("sw_version"));
        assertEquals("", s.get("no_such_key"));
    }

    @Test
    public void swVersionComparisons() {
        assertTrue(CameraSWVersion.isFunctionEnable("YDXJ_1.3.0-b", "1.2.9"));
        assertFalse(CameraSWVersion.isFunctionEnable("YDXJ_1.2.3", "1.2.4"));
        assertFalse(CameraSWVersion.isFunctionEnable("YDXJ_1.2.3", CameraSWVersion.UNSUPPORT_VERSION));
        assertFalse(CameraSWVersion.isFunctionEnable(null, "1.0.0"));
        // firmware updates: older, or the same but a "-" build
        assertTrue(CameraSWVersion.isFirmwareNeedUpdate("YDXJ_1.2.3", "1.2.4"));
        assertTrue(CameraSWVersion.isFirmwareNeedUpdate("YDXJ_1.2.3-t", "1.2.3"));
        assertFalse(CameraSWVersion.isFirmwareNeedUpdate("YDXJ_1.2.3", "1.2.3"));
        assertFalse(CameraSWVersion.isFirmwareNeedUpdate("YDXJ_1.3.0", ""));
        // thumbnails over HTTP from 1.0.5, or on a test build
        assertTrue(CameraSWVersion.isHttpLoadThumbnailEnable("YDXJ_1.0.5", "1.0.5"));
        assertTrue(CameraSWVersion.isHttpLoadThumbnailEnable("YDXJ_test", "1.0.5"));
        assertFalse(CameraSWVersion.isHttpLoadThumbnailEnable("YDXJ_1.0.4", "1.0.5"));
    }
}
