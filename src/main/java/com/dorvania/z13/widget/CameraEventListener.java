package com.dorvania.z13.widget;

/** Told when the setting pager's page is chosen, so the mode picker can follow it. */
public interface CameraEventListener {
    void onSettingItemSelected(int index);
}
