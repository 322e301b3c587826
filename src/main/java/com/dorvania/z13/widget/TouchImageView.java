/*
 * Drives the picture through one Matrix under ScaleType.MATRIX. resetZoom fits the picture centred
 * at zoom 1 whenever the drawable or the view size changes. Pinches and double taps go through
 * zoomBy, and one-finger moves translate the matrix. After each scale or pan, keepInside adjusts
 * the translation. scale is the zoom applied on top of the fitted size, and it is what the gesture
 * code checks.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView for the photo viewers: the picture fits the view, pinching zooms it (1x to 4x),
 * a double tap toggles 2x, and a zoomed picture pans with a finger. canPanHorizontally tells a
 * pager whether a swipe belongs to the picture or to the pager.
 */
public class TouchImageView extends ImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A zoomed picture goes back to 1x, and at 1x it goes to 2x. The factor is the
                // target divided by the current zoom, so at 3x it is 1/3.
                zoomBy((scale > MIN_SCALE ? MIN_SCALE : 2f) / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can call setImageDrawable before this class's fields are
        // initialised, so matrix can still be null here.
        if (matrix != null)
            resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    public float getCurrentZoom() {
        return scale;
    }

    /** Fits the picture in the view, centred, at zoom 1. */
    public void resetZoom() {
        scale = 1f;
        Drawable d = getDrawable();
        // With no drawable, no laid-out size, or no positive intrinsic size, there is nothing to
        // fit, so the identity matrix is used.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            matrix.reset();
        } else {
            matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the new zoom and recomputes the factor from it. At 3.5x, a pinch factor of 2
        // becomes 4/3.5, about 1.14, so the zoom stops at 4x.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        matrix.postScale(factor, factor, focusX, focusY);
        keepInside();
        setImageMatrix(matrix);
    }

    private RectF imageBounds() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** Centres a side smaller than the view and keeps a larger side covering the view. */
    private void keepInside() {
        RectF r = imageBounds();
        float dx = 0, dy = 0;
        // In a 1000px-wide view, a picture 800 wide is centred with left at 100. One 1500 wide
        // with left at 50 moves 50 left to meet the edge.
        if (r.width() <= getWidth())
            dx = (getWidth() - r.width()) / 2 - r.left;
        else if (r.left > 0)
            dx = -r.left;
        else if (r.right < getWidth())
            dx = getWidth() - r.right;
        if (r.height() <= getHeight())
            dy = (getHeight() - r.height()) / 2 - r.top;
        else if (r.top > 0)
            dy = -r.top;
        else if (r.bottom < getHeight())
            dy = getHeight() - r.bottom;
        matrix.postTranslate(dx, dy);
    }

    /**
     * Whether the picture can still move by dx pixels horizontally: a negative dx shows more of
     * its right side, a positive one more of its left side.
     */
    public boolean canPanHorizontally(int dx) {
        RectF r = imageBounds();
        // At 1x the picture fits the view, so it never claims a swipe. The 1px slack below treats
        // an edge that is within a pixel as reached.
        if (scale <= MIN_SCALE || r.width() <= getWidth())
            return false;
        if (dx < 0)
            return r.right > getWidth() + 1;
        return r.left < -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only outside a pinch and only when zoomed. last is updated either way, so
                // the next move starts from the finger's current position.
                if (!scaleDetector.isInProgress() && scale > MIN_SCALE) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInside();
                    setImageMatrix(matrix);
                }
                last.set(event.getX(), event.getY());
                break;
        }
        // The parent, such as a pager, may intercept only when the picture can pan in neither
        // direction. This happens when the picture is zoomed but still no wider than the view.
        if (scale > MIN_SCALE && getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(canPanHorizontally(-1) || canPanHorizontally(1));
        return true;
    }
}
