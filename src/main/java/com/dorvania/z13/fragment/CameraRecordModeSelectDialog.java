/*
 * A blurred dialog that lets the user pick normal or time-lapse recording. The caller registers a
 * listener with setonRecordModeSelected, then calls show with the current mode. That mode is
 * stored for onCreateView, which marks the matching option as selected. Taps on either option or
 * on the popup background go to one of the listener's three callbacks. onClick does not dismiss
 * the dialog itself; it only clears the shown flag.
 */
package com.dorvania.z13.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvania.z13.module.Constant;
import com.xiaomi.xy.sportscamera.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

public class CameraRecordModeSelectDialog extends BlurDialogFragment implements View.OnClickListener {
    private static final String default_tag = "Default Tag";
    private boolean isShow;
    private View rlDialog;
    private OnRecordModeSelectListener mListener;
    private TextView tvNormalMode, tvTimelapseMode;
    private Constant.RecordMode mode;

    public void setonRecordModeSelected(OnRecordModeSelectListener mListener) {
        this.mListener = mListener;
    }

    public void show(Activity activity, Constant.RecordMode mode) {
        // The mode is stored before super.show because onCreateView runs later and reads it to
        // choose which option starts selected.
        this.mode = mode;
        FragmentManager fm = activity.getFragmentManager();
        super.show(fm, default_tag);
        isShow = true;
    }

    /**
     * Set only by show and cleared in onClick or when the dialog is dismissed.
     */
    public boolean isShown() {
        return isShow;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isShow = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CameraCaptureModeSelectDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_recode_mode, container, false);
        tvNormalMode = (TextView) view.findViewById(R.id.tvNormal);
        // equals is called on the constant, so a null mode selects neither option instead of
        // throwing.
        if (Constant.RecordMode.NORMAL.equals(mode)) {
            tvNormalMode.setSelected(true);
        }
        tvNormalMode.setOnClickListener(this);


        tvTimelapseMode = (TextView) view.findViewById(R.id.tvTimeLapse);
        if (Constant.RecordMode.TIMELAPSE.equals(mode)) {
            tvTimelapseMode.setSelected(true);
        }
        tvTimelapseMode.setOnClickListener(this);


        // A layout without this view still works: the background click is simply not wired.
        rlDialog = (RelativeLayout) view.findViewById(R.id.rlPopupWindow);
        if (rlDialog != null) {
            rlDialog.setOnClickListener(this);
        }
        //获取dialog当前的window对象
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable
                (Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);  //点击外部Dialog消失
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each of the three ids calls its own listener method. The listener is optional, so a tap
        // with none set only clears isShow.
        switch (v.getId()) {
            case R.id.rlPopupWindow:
                if (mListener != null) {
                    mListener.onEmptyAreaClick();
                }
                break;
            case R.id.tvNormal:
                if (mListener != null) {
                    mListener.onNormalRecordSelected();
                }
                break;
            case R.id.tvTimeLapse:
                if (mListener != null) {
                    mListener.onTimelapseRecordSelected();
                }
                break;
        }
        isShow = false;
    }


    public interface OnRecordModeSelectListener {
        void onNormalRecordSelected();

        void onTimelapseRecordSelected();

        void onEmptyAreaClick();
    }
}
