package com.xiaomi.xy.sportscamera.camera.upgrade.firmware;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The percentage over a download bar. It reads "N%" and, once the bar's width is known, moves
 * along with the bar's end without leaving the bar.
 */
public class ProgressTextView extends TextView {
    private int parentViewWidth;
    private int progress;

    public ProgressTextView(Context context) {
        super(context);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentViewWidth(int width) {
        parentViewWidth = width;
        setProgress(progress);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        setText(progress + "%");
        if (parentViewWidth > 0) {
            float x = parentViewWidth * progress / 100f - getWidth() / 2f;
            setTranslationX(Math.max(0, Math.min(x, parentViewWidth - getWidth())));
        }
    }
}
