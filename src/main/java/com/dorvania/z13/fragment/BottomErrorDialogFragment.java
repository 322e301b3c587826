/*
 * A bottom-anchored, full-width error dialog with a message and an OK button. It can be tied to
 * another dialog fragment so that closing this one also closes that one. The allowDismiss flag is
 * set by show and cleared by the first dismiss, so repeated dismiss calls after a close do
 * nothing. setMessage may run before or after the view exists, because the text is kept in a field
 * and applied in onCreateView.
 */
package com.dorvania.z13.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

public class BottomErrorDialogFragment extends android.app.DialogFragment implements View.OnClickListener {
    private TextView messageView;
    private String message;
    private boolean allowDismiss;

    private DialogFragment parentDialog;

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any tag passed in is dropped, and show(ft, null) commits the transaction itself.
        allowDismiss = true;
        FragmentTransaction ft = manager.beginTransaction();
        show(ft, null);
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null)
            messageView.setText(message);
    }

    public void setProgressDialog(DialogFragment dialog) {
        parentDialog = dialog;
    }

    public void show(android.app.Activity activity) {
        show(activity.getFragmentManager(), null);
    }

    @Override
    public void dismiss() {
        if (allowDismiss) {
            super.dismiss();
            allowDismiss = false;
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (allowDismiss) {
            super.dismissAllowingStateLoss();
            allowDismiss = false;
        }
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling by back press also closes the linked dialog, as the OK button does.
        if (parentDialog != null) {
            parentDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtnWarningOK:
                if (parentDialog != null) {
                    parentDialog.dismissAllowingStateLoss();
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Dialog dialog = getDialog();

        // These window calls run in onCreateView, before the dialog's content is set, which
        // requestWindowFeature requires. A dim amount of 0 leaves the screen behind undarkened.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setDimAmount(0.0f);

        View root = inflater.inflate(R.layout.fragment_bottom_error_dialog, container, false);
        messageView = (TextView) root.findViewById(R.id.tvWarningMessage);
        messageView.setText(message);

        View okBtn = root.findViewById(R.id.imgBtnWarningOK);
        okBtn.setOnClickListener(this);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The width is the full screen width in pixels, for example 1080 on a 1080x1920 display,
        // and the window sits at the bottom edge. This is applied in onStart, once the dialog
        // window exists.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = displaymetrics.widthPixels;
        params.gravity = Gravity.BOTTOM;

        getDialog().getWindow().setAttributes(params);
    }
}
