/*
 * A bottom dialog with its own layout holding a checkbox; callers read the box's state through
 * isCompatibleChecked.
 */
package com.dorvania.z13.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.xiaomi.xy.sportscamera.R;

public class VideoCompatibleDialog extends CustomBottomDialogFragment {
    private CheckBox compatibleCheckBox;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_video_compatible;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass creates the view, and the checkbox is found inside it.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        compatibleCheckBox = (CheckBox) v.findViewById(R.id.checkbox);
        return v;
    }

    public boolean isCompatibleChecked() {
        // Returns false before the view exists (checkbox still null) as well as when the box is
        // unticked.
        return compatibleCheckBox != null && compatibleCheckBox.isChecked();
    }
}
