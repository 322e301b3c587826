package com.dorvania.z13.module;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sw_version rules that gate functions and firmware. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingRulesTest {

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
