package com.syvolin.camera.module;

import java.io.Serializable;

/**
 * One row of the camera settings: the camera's option name, its current value, the name shown,
 * and the kind of row. Handed to the picker and selector panels under SETTING_ITEM with its
 * choices under SETTING_OPTIONS.
 */
public class CameraSettingItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String SETTING_ITEM = "setting_item";
    public static final String SETTING_OPTIONS = "setting_options";

    public String displayName;
    public String optionName;
    public String optionValue;
    public int type;
    public boolean enable = true;
    /**
     * When true, the change is sent with stopVf and onEvent shows a blocking progress dialog
     * with a 5-second timeout.
     */
    public boolean stopVf = false;
}
