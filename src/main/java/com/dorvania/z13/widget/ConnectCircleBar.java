/*
 * Draws a connection progress dial: a thin outer ring and, inside it, a wide ring of short dashes
 * that fills with green clockwise from twelve o'clock. setSweepAngle stores a target in degrees,
 * and refresh animates from the sweep last reached to that target over 500 ms. reset clears the
 * animation and all three sweep fields at once. SweepAnimation writes currentSweep on each frame
 * and onDraw reads it.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.priberex.common.util.DensityUtil;
import com.priberex.common.util.Logger;
import com.belterex.pic.R;

public class ConnectCircleBar extends View {

    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint centerPaint;
    /**
     * lastSweep is the start of the current animation, targetSweep its end, and currentSweep the
     * value drawn.
     */
    private float lastSweep;
    private float currentSweep;
    private float targetSweep;
    private int backgroundColor;
    private int progressColor;
    private float strokeWidth;
    private float radius;
    private RectF arcBounds;
    private RectF centerBounds;
    /**
     * These starting values are replaced from resources in initPaints.
     */
    private int greyColor = 0xFFFF9085;
    private int greenColor = 0xFFFEE9E6;
    SweepAnimation animation;
    private Paint greyDashPaint;
    private RectF dashBounds;
    private Paint greenDashPaint;

    public ConnectCircleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectCircleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        arcBounds = new RectF();
        centerBounds = new RectF();
        dashBounds = new RectF();
        initPaints(context, attrs, defStyle);
    }

    private void initPaints(Context context, AttributeSet attrs, int defStyle) {
        strokeWidth = DensityUtil.dpToPx(getContext(), 1f);
        greyColor = context.getResources().getColor(R.color.primary_grey);
        greenColor = context.getResources().getColor(R.color.primary_green);
        backgroundColor = greyColor;
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        progressColor = greenColor;
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.SQUARE);
        lastSweep = 0;

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        targetSweep = 0;

        //画圈使用的画笔
        greyDashPaint = new Paint();
        greyDashPaint.setAntiAlias(true);
        greyDashPaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 12f));
        greyDashPaint.setColor(backgroundColor);
        greyDashPaint.setStyle(Paint.Style.STROKE);
        // Each dash and each gap is 1dp long along a 12dp-wide stroke, so the ring reads as a row
        // of radial ticks.
        float[] greyPathStyle = {DensityUtil.dpToPx(getContext(), 1f), DensityUtil.dpToPx(getContext(), 1f)};
        greyDashPaint.setPathEffect(new DashPathEffect(greyPathStyle, DensityUtil.dpToPx(getContext(), 0f)));

        greenDashPaint = new Paint();
        greenDashPaint.setAntiAlias(true);
        greenDashPaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 12f));
        greenDashPaint.setColor(progressColor);
        greenDashPaint.setStyle(Paint.Style.STROKE);
        float[] greenPathStyle = {DensityUtil.dpToPx(getContext(), 1f), DensityUtil.dpToPx(getContext(), 1f)};
        greenDashPaint.setPathEffect(new DashPathEffect(greenPathStyle, DensityUtil.dpToPx(getContext(), 0f)));

        animation = new SweepAnimation();
        // This 1000 ms animation is replaced by a fresh 500 ms one on each refresh call.
        animation.setDuration(1000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(arcBounds, -90, 360, false, backgroundPaint);
        // The branch tests the target, not the drawn sweep, so right after setSweepAngle with a
        // positive angle the dashed ring is drawn in split form even while currentSweep is still
        // zero.
        if (targetSweep > 0) {
            //画扇形
            canvas.drawArc(arcBounds, -90, currentSweep, false, progressPaint);
            //画圈圈
            canvas.drawArc(dashBounds, -90 + currentSweep, 360 - currentSweep, false, greyDashPaint);
            // Grey dashes cover the part not yet reached, from the end of the progress round to
            // the top, and green dashes cover the progress itself.
            canvas.drawArc(dashBounds, -90, currentSweep, false, greenDashPaint);
        } else {
            // With no target, the whole dashed ring is grey.
            canvas.drawArc(dashBounds, -90, 360, false, greyDashPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int minHeight = getSuggestedMinimumHeight();
        int minWidth = getSuggestedMinimumWidth();
        int w = getDefaultSize(minWidth, widthMeasureSpec);
        int h = getDefaultSize(minHeight, heightMeasureSpec);
        int min = Math.min(w, h);
        setMeasuredDimension(min, min);
        radius = min - (strokeWidth / 2);
        arcBounds.set(strokeWidth / 2, strokeWidth / 2, radius, radius);
        int margin = DensityUtil.dpToPx(getContext(), 20f);
        // The dashed ring sits 20dp inside the outer ring. For example, with min 300, a 2 px
        // stroke and a 40 px margin, arcBounds is (1, 1, 299, 299) and dashBounds is (41, 41, 259,
        // 259).
        dashBounds.set(strokeWidth / 2 + margin, strokeWidth / 2 + margin, radius - margin, radius - margin);

        centerBounds.set((min - strokeWidth - 4) / 2, min - strokeWidth, (min / 2) + (strokeWidth / 2), min);
    }

    public void setColor(int color) {
        progressColor = color;
        progressPaint.setColor(progressColor);
    }

    public void setSweepAngle(float angle) {
        Logger.log("set Connect angle" + angle);
        // The next animation starts from what is shown now, so changing the target mid-animation
        // does not jump.
        lastSweep = currentSweep;
        // Multiplying by 180 and dividing by 180 keeps the angle as given; values above 360 are
        // capped, so 400 becomes a full ring.
        targetSweep = (180 * angle) / 180;
        if (targetSweep > 360) {
            targetSweep = 360;
        }
    }

    /** Animates the ring from its current sweep to the angle last set. */
    public void refresh() {
        // Each call builds a fresh 500 ms animation and starts it on this view, so the angle must
        // already be set with setSweepAngle.
        animation = new SweepAnimation();
        animation.setDuration(500);
        startAnimation(animation);
    }

    /** Back to the empty ring. */
    public void reset() {
        // Stopping the animation first keeps a running one from writing a sweep back after the
        // fields are zeroed.
        clearAnimation();
        lastSweep = 0;
        currentSweep = 0;
        targetSweep = 0;
        postInvalidate();
    }

    public class SweepAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Frames interpolate linearly; the final frame snaps to the target and records it as
            // the start for the next change.
            if (interpolatedTime < 1.0f) {
                currentSweep = lastSweep + ((targetSweep - lastSweep) * interpolatedTime);
            } else {
                currentSweep = targetSweep;
                lastSweep = targetSweep;
            }
            postInvalidate();
        }
    }
}
