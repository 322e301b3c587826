/*
 * Draws a circular progress ring with an animated sweep and a small filled marker near the bottom.
 * Callers set the target with setSweepAngle and then call animateToSweep, which runs a 500 ms
 * animation. The animation writes currentSweep on each frame and onDraw reads it, so the sweep
 * fields are the state the three share.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.priberex.common.util.DensityUtil;
import com.yi.player.R;

public class CircleBar extends View {

    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint centerPaint;
    private float currentSweep;
    private int backgroundColor;
    private int progressColor;
    private float strokeWidth;
    private float radius;
    private RectF arcBounds;
    private RectF centerBounds;
    private float tempSweep;
    /**
     * initSweep is where the running animation starts and tempSweep where it ends; they become
     * equal once an animation completes.
     */
    private float initSweep;
    /**
     * These starting values are replaced from resources in initPaints.
     */
    private int whiteColor = 0xFFFF9085;
    private int greenColor = 0xFFFEE9E6;
    SweepAnimation animation;

    public CircleBar(Context context) {
        this(context, null);
    }

    public CircleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        arcBounds = new RectF();
        centerBounds = new RectF();
        initPaints(context, attrs, defStyle);
    }

    private void initPaints(Context context, AttributeSet attrs, int defStyle) {
        // The ring stroke is 8dp wide; onMeasure insets the ring by half of it so the stroke stays
        // inside the view.
        strokeWidth = DensityUtil.dpToPx(getContext(), 8f);
        whiteColor = context.getResources().getColor(R.color.white);
        greenColor = context.getResources().getColor(com.belterex.pic.R.color.primary_green);
        backgroundColor = whiteColor;
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        progressColor = greenColor;
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        tempSweep = 0;
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        initSweep = 0;
        animation = new SweepAnimation();
        animation.setDuration(500);
    }

    public void animateToSweep() {
        // Nothing animates when the target equals the start, for example when the same angle is
        // set twice after an animation has finished.
        if (tempSweep != initSweep) {
            startAnimation(animation);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(arcBounds, 0, 360, false, backgroundPaint);
        // Android measures angles clockwise from three o'clock, so progress starts at 90, the
        // bottom of the ring, and grows clockwise.
        canvas.drawArc(arcBounds, 90, currentSweep, false, progressPaint);
        // The marker is white while the ring is empty and takes the progress color once any sweep
        // shows.
        if (currentSweep == 0) {
            centerPaint.setColor(whiteColor);
            canvas.drawArc(centerBounds, 0, 360, false, centerPaint);
        } else {
            centerPaint.setColor(progressColor);
            canvas.drawArc(centerBounds, 0, 360, false, centerPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int minHeight = getSuggestedMinimumHeight();
        int minWidth = getSuggestedMinimumWidth();
        int w = getDefaultSize(minWidth, widthMeasureSpec);
        int h = getDefaultSize(minHeight, heightMeasureSpec);
        // The view is made square using the smaller side. With min 200 and a 16 px stroke,
        // arcBounds becomes (8, 8, 192, 192) and centerBounds (90, 184, 108, 200), a small oval at
        // the bottom middle.
        int min = Math.min(w, h);
        setMeasuredDimension(min, min);
        radius = min - (strokeWidth / 2);
        arcBounds.set(strokeWidth / 2, strokeWidth / 2, radius, radius);
        centerBounds.set((min - strokeWidth - 4) / 2, min - strokeWidth, (min / 2) + (strokeWidth / 2), min);
    }

    public void setColor(int color) {
        progressColor = color;
        progressPaint.setColor(progressColor);
    }

    public void setSweepAngle(float angle) {
        // Starting from the sweep currently shown lets a new target begin smoothly even while an
        // earlier animation is still running.
        initSweep = currentSweep;
        // The angle is scaled by 178/180 and wrapped: 180 gives 178, and 360 gives 356.
        tempSweep = ((178 * angle) / 180) % 360;
    }

    public class SweepAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Frames before the end interpolate linearly between start and target; the last frame
            // snaps to the target and commits it as the new start.
            if (interpolatedTime < 1.0f) {
                currentSweep = initSweep + ((tempSweep - initSweep) * interpolatedTime);
            } else {
                currentSweep = tempSweep;
                initSweep = tempSweep;
            }
            postInvalidate();
        }
    }
}
