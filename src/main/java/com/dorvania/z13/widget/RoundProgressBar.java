/*
 * Draws an arc of a ring with a 6dp white stroke. It starts at -90 degrees, the top, and sweeps
 * clockwise by 360 * progress / max degrees. The setters are synchronized and use postInvalidate,
 * so they can be called from threads other than the main one.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max (the quick-record
 * button).
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public synchronized void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public synchronized int getMax() {
        return max;
    }

    /** Values outside 0..max are held at the ends. */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        // Insets the oval by half the stroke width so the ring's outer edge meets the view's
        // bounds instead of being cut off.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        // With max at 0 or below nothing is drawn, which also avoids dividing by zero. For
        // example, progress 25 of 100 sweeps 90 degrees.
        if (max > 0)
            canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
