package com.dorvania.z13.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.dorvania.z13.controller.CameraMainController;
import com.dorvania.z13.module.Constant;
import com.xiaomi.xy.sportscamera.R;

/**
 * The live screen's quick setting list: the options of the current shooting mode (self-timer
 * delays, burst rates, time-lapse intervals), one row each. A chosen row is reported to the
 * listener as a committed value (step 1) and closes the dialog.
 */
public class CameraSettingDialog extends Dialog {
    private final CameraMainController controller;
    private CameraSettingListener listener;
    private CameraMainController.CameraMode mode;
    private Constant.RecordMode recordMode;
    private Constant.CaptureMode captureMode;
    private String[] options = new String[0];
    private int selectedIndex;
    private int rowHeight;

    public CameraSettingDialog(Context context, int theme, CameraMainController controller) {
        super(context, theme);
        this.controller = controller;
    }

    public void setOnSettingListener(CameraSettingListener listener) {
        this.listener = listener;
    }

    /** Loads the options of the given mode and returns how many there are. */
    public int initOptions(CameraMainController.CameraMode mode, Constant.RecordMode recordMode,
            Constant.CaptureMode captureMode, int itemSelectedIndex) {
        this.mode = mode;
        this.recordMode = recordMode;
        this.captureMode = captureMode;
        this.selectedIndex = itemSelectedIndex;
        if (mode == CameraMainController.CameraMode.CaptureMode && captureMode != null) {
            options = controller.getCaptureOptionKeys(captureMode);
        } else {
            options = new String[0];
        }
        return options.length;
    }

    /** The window's size is set by the caller; each option row is rowHeight tall. */
    public void setDialogSize(int width, int height, int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public void showOptions() {
        GridView list = (GridView) findViewById(R.id.gvOptions);
        list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice,
                options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.setMinimumHeight(rowHeight);
                return row;
            }
        });
        list.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        if (selectedIndex >= 0 && selectedIndex < options.length) {
            list.setItemChecked(selectedIndex, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onSettingSelected(mode, recordMode, captureMode, options[position], 1);
                }
                dismiss();
            }
        });
        show();
    }
}
