/*
 * Shows a progress dialog with a title, a message, a bar, a percentage and "progress/max" text,
 * plus a middle button that reports cancellation. onCreate applies the dialog theme from the
 * arguments. onCreateView reads the texts, max and the hide flag from the arguments and restores
 * progress and max from saved state. setProgress updates the views once they exist. The middle
 * button and the Back key both call the cancel listener instead of closing the dialog.
 */
package com.dorvania.z13.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

public class XYProgressDialogFragment extends DimPanelFragment {
    private TextView titleView;
    private TextView messageView;
    private TextView percentView;
    private TextView progressTextView;
    private ProgressBar progressBar;
    private Button middleButton;

    private OnProgressCancelListener cancelListener;
    /**
     * Stays 100 unless the arguments or saved state give another value; saved state wins because
     * it is read second.
     */
    private int max = 100;
    private int progress;

    public interface OnProgressCancelListener {
        void onCancel(XYProgressDialogFragment dialog);
    }

    /**
     * Before onCreateView runs the bar is null, so only the field is stored, and onCreateView
     * shows it later. The percentage uses integer division: 37 of 80 gives 3700 / 80 = 46%.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null) {
            progressBar.setProgress(progress);
            percentView.setText(progress * 100 / max + "%");
            progressTextView.setText(progress + "/" + max);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_progress_dialog_fragment;
    }

    private void hideMiddleButton() {
        middleButton.setVisibility(View.GONE);
    }

    public void setCancelListener(OnProgressCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Empty override, so the base class's confirm action does nothing here.
     */
    @Override
    protected void onConfirmClick() {
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    protected void notifyCancel() {
        if (cancelListener != null) {
            cancelListener.onCancel(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                notifyCancel();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme falls back to the ProgressDialog style both when there are no arguments and
        // when they lack a "style" entry.
        int style = STYLE_NORMAL;
        int theme = com.belterex.pic.R.style.ProgressDialog;
        if (getArguments() != null) {
            theme = getArguments().getInt("style", com.belterex.pic.R.style.ProgressDialog);
        }
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        titleView = (TextView) v.findViewById(R.id.tvTitle);
        messageView = (TextView) v.findViewById(R.id.tvMessage);
        percentView = (TextView) v.findViewById(R.id.tvDeletePercetage);
        progressTextView = (TextView) v.findViewById(R.id.tvProgress);
        middleButton = (Button) v.findViewById(R.id.button1);
        progressBar = (ProgressBar) v.findViewById(R.id.pbDelete);
        if (getArguments() != null) {
            titleView.setText(getArguments().getString("title"));
            messageView.setText(getArguments().getString("message"));
            middleButton.setText(getArguments().getString("middle_button"));
            max = getArguments().getInt("max", 100);
        }
        if (savedInstanceState != null) {
            progress = savedInstanceState.getInt("progress", progress);
            max = savedInstanceState.getInt("max", max);
        }
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        percentView.setText(progress * 100 / max + "%");
        progressTextView.setText(progress + "/" + max);
        middleButton.setOnClickListener(this);
        // The button stays unless HIDE_CANCEL is true; hiding it leaves the Back key as the only
        // way to cancel.
        if (getArguments() != null && getArguments().getBoolean("HIDE_CANCEL", false)) {
            hideMiddleButton();
        }
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed and sent to the listener, so the dialog does not close by
                // itself and the listener decides what happens.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    notifyCancel();
                    return true;
                }
                return false;
            }
        });
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // progress and max are saved so that a recreated dialog shows the same position instead of
        // the values from the arguments.
        outState.putInt("progress", progress);
        outState.putInt("max", max);
    }
}
