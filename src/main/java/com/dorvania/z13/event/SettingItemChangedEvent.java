/*
 * Event wrapping one CameraSettingItem and handing it back typed as
 * CameraSettingActivity.SettingItem.
 */
package com.dorvania.z13.event;

import com.dorvania.z13.activity.CameraSettingActivity;
import com.syvolin.camera.module.CameraSettingItem;

public class SettingItemChangedEvent {
    private CameraSettingItem settingItem;

    public SettingItemChangedEvent(CameraSettingItem settingItem) {
        this.settingItem = settingItem;
    }

    /**
     * The cast throws ClassCastException unless the constructor received a SettingItem instance.
     */
    public CameraSettingActivity.SettingItem getSettingItem() {
        return (CameraSettingActivity.SettingItem) settingItem;
    }
}
