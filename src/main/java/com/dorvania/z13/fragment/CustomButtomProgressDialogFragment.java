/*
 * A dimmed panel showing an optional title and a percentage progress bar. inflateLayout gives
 * DimPanelFragment the layout, and the base onCreateView inflates it before the views here are
 * looked up. Taps outside the panel do not dismiss it. A cancel is forwarded to an optional
 * listener. setProgress updates the text and the bar together.
 */
package com.dorvania.z13.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

public class CustomButtomProgressDialogFragment extends DimPanelFragment {
    private OpOnCancelListener opClickListener;
    private TextView tvProgress;
    private ProgressBar progressBar;

    public interface OpOnCancelListener {
        public void onCancel(DialogFragment panel);
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_custom_buttom_progress_dialog;
    }

    public void setOpOnCancelListener(OpOnCancelListener l) {
        this.opClickListener = l;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup, Bundle bundle) {
        View panelView = super.onCreateView(layoutInflater, viewGroup, bundle);

        TextView tvTitle = (TextView) panelView.findViewById(R.id.tvTitle);
        tvProgress = (TextView) panelView.findViewById(R.id.tvProgress);
        progressBar = (ProgressBar) panelView.findViewById(R.id.progressBar);
        // The fragment must be created with an arguments bundle, or getArguments returns null
        // here.
        String title = getArguments().getString("title");
        // A missing or empty title hides the title view instead of leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        return panelView;
    }

    @Override
    protected void onEmptyAreaClicked() {
        //do not dismiss
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The base cancel handling runs first; the listener is optional.
        if (this.opClickListener != null) {
            this.opClickListener.onCancel(this);
        }
    }

    public void setProgress(int progress) {
        // Calls made before the view exists are ignored. For example, 42 shows "42%" and sets the
        // bar to 42.
        if (tvProgress != null) tvProgress.setText(progress + "%");
        if (progressBar != null) progressBar.setProgress(progress);
    }
}
