package com.dorvania.z13.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.xy.sportscamera.R;

/**
 * Base for the dim panel dialogs. Subclasses supply a layout through getLayoutId and inherit
 * routing of the empty-area, left, right and middle buttons to the listeners.
 */
public class DimPanelFragment extends DialogFragment implements View.OnClickListener {

    private View leftButton, rightButton;

    public interface OnActionListener {
        void onConfirm(DialogFragment fragment);

        void onMiddle(DialogFragment fragment);
    }

    public interface OnButtonListener {
        void onRight(DialogFragment fragment);

        void onLeft(DialogFragment fragment);

        void onConfirm(DialogFragment fragment);
    }

    public interface OnDismissListener {
        void onDismissed();
    }

    private OnActionListener actionListener;
    private OnButtonListener buttonListener;
    private OnDismissListener dismissListener;

    /**
     * Set only by showPanel. It gates the dismiss overrides, so only panels opened through
     * showPanel run the dismiss path and report onDismissed, at most once per showing.
     */
    private boolean shown;

    /**
     * Subclasses must override this. 0 is not a layout resource, so inflating it fails.
     */
    protected int getLayoutId() {
        return 0;
    }

    public void showPanel(Activity activity) {
        if (!activity.isFinishing()) {
            shown = true;
            FragmentTransaction mFragTransaction = activity.getFragmentManager().beginTransaction();
            try {
                show(mFragTransaction, null);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void setActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    public void setButtonListener(OnButtonListener listener) {
        buttonListener = listener;
    }

    public void setOnButtonListener(OnButtonListener listener) {
        setButtonListener(listener);
    }

    protected void onLeftClick() {
        if (buttonListener != null)
            buttonListener.onLeft(this);
        dismiss();
    }

    /**
     * The right button does not close the panel, so the listener has to dismiss it.
     */
    protected void onRightClick() {
        if (buttonListener != null)
            buttonListener.onRight(this);
    }

    /**
     * The middle button also leaves the panel open.
     */
    protected void onMiddleClick() {
        if (actionListener != null)
            actionListener.onMiddle(this);
    }


    /**
     * Both listener types are notified, the button listener first, and then the panel closes.
     */
    protected void onConfirmClick() {
        if (buttonListener != null)
            buttonListener.onConfirm(this);

        if (actionListener != null)
            actionListener.onConfirm(this);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dlg_empty_area_btn:
                onConfirmClick();
                break;
            case R.id.left_button:
                onLeftClick();
                break;
            case R.id.right_button:
                onRightClick();
                break;
            case R.id.middle_button:
                onMiddleClick();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = R.style.DimPanel;
        if (getArguments() != null)
            style = getArguments().getInt("style", style);
        setStyle(DialogFragment.STYLE_NORMAL, style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        leftButton = view.findViewById(R.id.left_button);
        rightButton = view.findViewById(R.id.right_button);
        if (leftButton != null)
            leftButton.setOnClickListener(this);
        if (rightButton != null)
            rightButton.setOnClickListener(this);

        // Every subclass layout must contain dlg_empty_area_btn, or this call throws a
        // NullPointerException.
        view.findViewById(R.id.dlg_empty_area_btn).setOnClickListener(this);

        getDialog().setCanceledOnTouchOutside(true);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean consume = false;
                // Back closes the panel through dismiss and is consumed, so the dialog's own
                // cancel handling does not run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    consume = true;
                    dismiss();
                }
                return consume;
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (shown) {
            shown = false;
            super.onDismiss(dialog);
            if (dismissListener != null)
                dismissListener.onDismissed();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (shown) {
            shown = false;
            super.dismissAllowingStateLoss();
            if (dismissListener != null)
                dismissListener.onDismissed();
        }
    }
}
