/*
 * Compound view for one upload entry. It inflates upload_item into itself and exposes a thumbnail,
 * a play icon, a progress bar, status text, and retry and delete buttons. Callers switch it
 * between two states: setUploadStatus shows status text and hides both buttons, while
 * setFailStatus shows the buttons and resets progress to zero. Button taps are passed to whichever
 * OnRetryClickListener or OnCancelClickListener was registered, and are ignored while none is set.
 */
package com.dorvania.z13.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

public class UploadView extends RelativeLayout {

    RelativeLayout uploadLayout;
    ProgressBar progressBar;
    TextView statusText;
    ImageView retryButton;
    ImageView deleteButton;
    ImageView thumbView;
    ImageView playIcon;
    /**
     * Either listener may be null, since the click handlers check before calling it; setting a new
     * listener replaces the old one.
     */
    OnRetryClickListener retryListener;
    OnCancelClickListener cancelListener;

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public UploadView(Context context) {
        super(context);
        initView(context);
    }

    public UploadView(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public UploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * All three constructors end here. Inflating with attachToRoot true puts the layout's views
     * under this RelativeLayout, so findViewById finds them right after. Every view field is
     * assigned here, so the setters below depend on the layout holding each id.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.upload_item, this, true);

        uploadLayout = (RelativeLayout) findViewById(R.id.upload_layout);
        deleteButton = (ImageView) findViewById(R.id.uploadDelete);
        // A tap on delete is reported to the listener as a cancel.
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelListener != null) {
                    cancelListener.onCancelClick();
                }
            }
        });
        retryButton = (ImageView) findViewById(R.id.uploadRetry);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (retryListener != null) {
                    retryListener.onRetryClick();
                }
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        thumbView = (ImageView) findViewById(R.id.ivShowImage);
        playIcon = (ImageView) findViewById(R.id.ivPlayIcon);
        statusText = (TextView) findViewById(R.id.uploadText);
    }

    public void setPlayIconVisible(boolean visible) {
        playIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Returns the thumbnail view itself, so callers can load an image into it.
     */
    public ImageView getThumbView() {
        return thumbView;
    }

    /**
     * Fail state: the status text is replaced, retry and delete are shown, and the progress bar is
     * emptied.
     */
    public void setFailStatus(String state) {
        statusText.setText(state);
        retryButton.setVisibility(VISIBLE);
        deleteButton.setVisibility(VISIBLE);
        progressBar.setProgress(0);
    }

    public void setOnCancelClicked(OnCancelClickListener listener) {
        this.cancelListener = listener;
    }

    public void setOnRetryClicked(OnRetryClickListener listener) {
        this.retryListener = listener;
    }

    /**
     * Passes the value straight to the bar, which clamps it to its own range.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * The normal state hides both buttons but leaves progress as it is, for setProgress to update.
     */
    public void setUploadStatus(String state) {
        statusText.setText(state);
        retryButton.setVisibility(GONE);
        deleteButton.setVisibility(GONE);
    }
}
