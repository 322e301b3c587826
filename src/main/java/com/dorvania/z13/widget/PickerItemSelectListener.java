package com.dorvania.z13.widget;

/** Told when a HorizontalPicker item is selected, by a tap or by setSelectedItem. */
public interface PickerItemSelectListener {
    void onItemSelected(HorizontalPicker picker, int index);
}
