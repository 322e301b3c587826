package com.syvolin.camera.module;

import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.z13.util.DateUtil;

/** Settings the app brings into line with the phone once a camera is joined. */
public class CameraSettingModule {

    /** Sets the camera's clock (camera_clock) to the phone's time. */
    public static void syncSettings() {
        new AmbaCommandHelper(null).sendSetSetting("camera_clock",
                DateUtil.formatToNormalStyle(System.currentTimeMillis()));
    }
}
