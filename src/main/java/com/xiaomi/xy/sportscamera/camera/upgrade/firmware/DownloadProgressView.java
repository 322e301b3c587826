/*
 * A compound view that inflates a layout holding a progress bar and a ProgressTextView, then
 * forwards each progress value to both so they stay in step.
 */
package com.xiaomi.xy.sportscamera.camera.upgrade.firmware;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.xiaomi.xy.sportscamera.R;

public class DownloadProgressView extends RelativeLayout {

    private ProgressBar progressBar;
    private ProgressTextView progressText;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor reaches this one, so initView runs once per instance.
     */
    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_of_download_progress, this);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_download_progress);
        progressText = (ProgressTextView) view.findViewById(R.id.tv_download_progress);
    }

    /**
     * The same value goes to the bar and the text.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        progressText.setProgress(progress);
    }

    /**
     * Passes the width to ProgressTextView, which positions its text with it.
     */
    public void setProgressTextWidth(int width) {
        progressText.setParentViewWidth(width);
    }
}
