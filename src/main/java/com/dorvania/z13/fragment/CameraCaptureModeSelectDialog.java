/*
 * Shows a blurred dialog offering four capture modes (normal, timer, burst, time-lapse),
 * highlights the mode passed to show(Activity, mode), and reports each tap to a registered
 * onCaptureModeSelected listener. show stores the mode before adding the fragment, and
 * onCreateView later reads it to mark the matching entry selected. The mode is kept only in a
 * field, not in arguments or saved state. isShow is set by show and cleared by onDismiss and by
 * every click, so callers can check isShown() before showing again. onClick never dismisses the
 * dialog itself; tapping outside it cancels it.
 */
package com.dorvania.z13.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvania.z13.module.Constant;
import com.xiaomi.xy.sportscamera.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

public class CameraCaptureModeSelectDialog extends BlurDialogFragment implements View.OnClickListener{

    /**
     * Every instance is added to the FragmentManager under this same tag.
     */
    private static final String default_tag = "Default Tag";
    /**
     * ARGB value 0 has zero alpha, so the ColorDrawable built from it is fully transparent.
     */
    private static final int TRANSPARENT_BACKGROUND = 0;

    private TextView tvNormalMode, tvTimelapseMode, tvBurstMode, tvTimerMode;
    private RelativeLayout rlEmptyArea;
    private View mEmptyView;

    private boolean isShow;

    /**
     * Mode to highlight; if it is null, equals on each enum constant returns false and no entry is
     * selected.
     */
    private Constant.CaptureMode mode;
    private Parcel parcel;
    /**
     * May be null; each branch of onClick checks it before calling.
     */
    private onCaptureModeSelected listener;

    public void setonCaptureModeSelected(onCaptureModeSelected listener) {
        this.listener = listener;
    }

    /**
     * The mode must be assigned before show(fm, tag), because the fragment transaction runs later
     * and onCreateView reads this field then. isShow becomes true once the show is requested,
     * before any view exists.
     */
    public void show(Activity activity, Constant.CaptureMode mode) {
        this.mode = mode;
        FragmentManager fm = activity.getFragmentManager();
        show(fm, default_tag);
        isShow = true;
    }

    public boolean isShown() {
        return isShow;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CameraCaptureModeSelectDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_window_select_photograph_mode, container, false);

        tvNormalMode = (TextView)view.findViewById(R.id.tvNormal);
        // Each lookup is null-checked, so a layout without one of these ids simply leaves that
        // mode out.
        if (tvNormalMode != null) {
            if (Constant.CaptureMode.NORMAL.equals(mode)) {
                tvNormalMode.setSelected(true);
            }
            tvNormalMode.setOnClickListener(this);
        }

        tvTimerMode = (TextView)view.findViewById(R.id.tvTimer);
        if (tvTimerMode != null) {
            if (Constant.CaptureMode.TIMER.equals(mode)) {
                tvTimerMode.setSelected(true);
            }
            tvTimerMode.setOnClickListener(this);
        }

        tvBurstMode = (TextView)view.findViewById(R.id.tvBurst);
        if (tvBurstMode != null) {
            if (Constant.CaptureMode.BURST.equals(mode)) {
                tvBurstMode.setSelected(true);
            }
            tvBurstMode.setOnClickListener(this);
        }

        tvTimelapseMode = (TextView)view.findViewById(R.id.tvTimeLapse);
        if (tvTimelapseMode != null) {
            if (Constant.CaptureMode.TIMELAPES.equals(mode)) {
                tvTimelapseMode.setSelected(true);
            }
            tvTimelapseMode.setOnClickListener(this);
        }

        // Root container of the popup; a tap on the empty area around the mode entries reaches it
        // and is reported as onEmptyAreaSelected.
        rlEmptyArea = (RelativeLayout)view.findViewById(R.id.rlPopupWindow);
        if (rlEmptyArea != null) {
            rlEmptyArea.setOnClickListener(this);
        }
        /**
         * 这里是让点击外部区域背景透明
         * */
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(TRANSPARENT_BACKGROUND));
        /**
         * 这里直接设置点击外部区域隐藏。
         * */
        getDialog().setCanceledOnTouchOutside(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including outside-touch cancel and back press, so isShown()
        // turns false however the dialog closes.
        isShow = false;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; an id not listed here calls nothing but still clears isShow
        // below.
        switch (v.getId()) {
            case R.id.rlPopupWindow:
                if (listener != null) {
                    listener.onEmptyAreaSelected();
                }
                break;
            case R.id.tvNormal:
                if (listener != null) {
                    listener.onNormalModeSelected();
                }
                break;
            case R.id.tvTimeLapse:
                if (listener != null) {
                    listener.onTimelapseSelected();
                }
                break;
            case R.id.tvTimer:
                if (listener != null) {
                    listener.onTimerModeSelected();
                }
                break;
            case R.id.tvBurst:
                if (listener != null) {
                    listener.onBurstModeSelected();
                }
                break;
        }

        // Cleared even though the dialog stays on screen unless the listener dismisses it.
        this.isShow = false;
    }


    /**
     * Exactly one of these is called for each handled tap, matching the tapped view's id.
     */
    public interface onCaptureModeSelected {
        void onNormalModeSelected();
        void onTimerModeSelected();
        void onBurstModeSelected();
        void onTimelapseSelected();
        void onEmptyAreaSelected();
    }
}
