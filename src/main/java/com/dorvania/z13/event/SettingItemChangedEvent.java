package com.dorvania.z13.event;

import com.dorvania.z13.activity.CameraSettingActivity;

/**
 * Wraps one setting item, fixed at construction and read through getSettingItem.
 */
public class SettingItemChangedEvent {
    private CameraSettingActivity.SettingItem settingItem;

    public SettingItemChangedEvent(CameraSettingActivity.SettingItem settingItem) {
        this.settingItem = settingItem;
    }

    public CameraSettingActivity.SettingItem getSettingItem() {
        return settingItem;
    }
}
