/*
 * Progress dialog with a message, a horizontal bar and a cancel button. The message and progress
 * are kept in fields and pushed to the views once they exist, so the setters may be called before
 * or after the dialog is shown. A showing flag, set by show and cleared by dismiss, turns repeated
 * dismiss calls into no-ops. Cancelling, whether by the button or by the dialog itself, reaches
 * the same OnCancelListener.
 */
package com.dorvania.z13.fragment;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

public class HorizontalProgressDialogFragment extends DialogFragment implements View.OnClickListener {

    private String message;
    private TextView messageView;
    private ProgressBar progressBar;
    private int progress;
    private DialogInterface.OnCancelListener cancelListener;

    private boolean showing;

    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null) {
            // Values outside 0..100 are kept in the field but not applied: setProgress(150) stores
            // 150 and leaves the bar as it was.
            if (progress >= 0 && progress <= 100)
                progressBar.setProgress(this.progress);
        }
    }


    public void setMessage(String message) {
        this.message = message;
        if (messageView != null)
            messageView.setText(message);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    public void show(android.app.Activity activity) {
        show(activity.getFragmentManager(), null);
    }

    @Override
    public void dismiss() {
        if (showing) {
            super.dismiss();
            showing = false;
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (showing) {
            super.dismissAllowingStateLoss();
            showing = false;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null)
            cancelListener.onCancel(dialog);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancelProgress) {
            if (cancelListener != null)
                cancelListener.onCancel(null);
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = com.belterex.pic.R.style.HorizontalProgressDialog;
        if (getArguments() != null)
            style = getArguments().getInt("style", style);
        setStyle(DialogFragment.STYLE_NORMAL, style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_horizontal_progress_dialog, container, false);
        messageView = (TextView) view.findViewById(R.id.tvMessage);
        // The views are looked up here, so a message or progress set before this point is applied
        // now.
        messageView.setText(message);
        progressBar = (ProgressBar) view.findViewById(R.id.pgProgress);
        progressBar.setProgress(progress);
        view.findViewById(R.id.btnCancelProgress).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reapplies the stored progress to the bar.
        setProgress(progress);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // show(Activity) ends here too, so both paths set showing before the transaction is
        // committed.
        showing = true;
        FragmentTransaction mFragTransaction = manager.beginTransaction();
        show(mFragTransaction, null);
    }
}
