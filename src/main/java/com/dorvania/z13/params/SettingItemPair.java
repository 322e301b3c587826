/*
 * Immutable pairing of a camera setting item with a label string. Both are set once and exposed
 * only through getters.
 */
package com.dorvania.z13.params;

import com.syvolin.camera.module.CameraSettingItem;

public class SettingItemPair {
    private CameraSettingItem item;
    private String label;
    public SettingItemPair(CameraSettingItem item,String label){
        this.item=item;
        this.label=label;
    }

    public CameraSettingItem getItem() {
        return item;
    }

    public String getLabel() {
        return label;
    }
}
