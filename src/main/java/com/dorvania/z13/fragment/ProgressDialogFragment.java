/*
 * A waiting panel whose message can be set before or after its view exists: the text is stored in
 * a field and applied whenever the view is present. Cancelling the panel also notifies an optional
 * listener.
 */
package com.dorvania.z13.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

/**
 * A dim panel with a spinner and an optional message, shown while the screen waits.
 */
public class ProgressDialogFragment extends DimPanelFragment {
    /**
     * Kept separately so that a message set before onCreateView is still shown once the view
     * exists.
     */
    private String message;
    private TextView tvMessage;
    private DialogInterface.OnCancelListener cancelListener;

    @Override
    protected int getLayoutId() {
        return R.layout.progress_dialog_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        // Applies any message set before the view was created.
        showMessage();
        return view;
    }

    public void setMessage(String message) {
        this.message = message;
        showMessage();
    }

    public void setProgressText(String text) {
        setMessage(text);
    }

    /**
     * Does nothing until the view exists. A null or empty message hides the text line instead of
     * showing a blank one.
     */
    private void showMessage() {
        if (tvMessage != null) {
            tvMessage.setText(message);
            tvMessage.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public boolean isShowing() {
        // False until the panel's dialog has been created.
        return getDialog() != null && getDialog().isShowing();
    }

    public void show(Activity activity) {
        showPanel(activity);
    }

    public void showDialog(Activity activity) {
        showPanel(activity);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The base cancel handling runs first; the listener is told afterwards.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}
