package com.dorvania.z13.widget;

import com.dorvania.z13.controller.CameraMainController;
import com.dorvania.z13.module.Constant;

/**
 * Told when a CameraSettingDialog option is chosen. step counts the dialog's levels: 0 for the
 * first choice of a two-level option (time-lapse), 1 for a committed value.
 */
public interface CameraSettingListener {
    void onSettingSelected(CameraMainController.CameraMode mode, Constant.RecordMode recordMode,
            Constant.CaptureMode captureMode, String value, int step);
}
