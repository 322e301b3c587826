/*
 * Displays a bitmap through two matrices: baseMatrix turns the bitmap and fits it centred in the
 * view, and suppMatrix sits on top of it; center shifts suppMatrix and setRotatedBitmap may reset
 * it. setRotatedBitmap and onLayout rebuild baseMatrix from the current view size, and they and
 * center push the product to the ImageView. Each crop box gets its own matrix without the
 * rotation, so its bitmap-space rectangle maps to the screen. A touch-down picks the first box
 * whose getHit reports a hit and feeds it movement deltas until release, which recentres the
 * picture.
 */
package com.belterex.pic.picedit.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the bitmap to crop fitted inside the view (the base matrix, rotation included) and draws
 * the crop boxes over it. Touches move or grow the box they hit.
 */
public class CropImageView extends ImageView {
    /**
     * Public so callers can add and read boxes; they are drawn in list order, and on touch-down
     * the first box hit wins.
     */
    public final ArrayList<HighlightView> highlightViews = new ArrayList<HighlightView>();
    /**
     * Rotation plus fit-to-view, recomputed whenever the view size may have changed.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Applied after baseMatrix, so the offset center adds survives relayout unless
     * setRotatedBitmap is told to reset it.
     */
    private final Matrix suppMatrix = new Matrix();
    private RotatedBitmap rotatedBitmap;
    private HighlightView motionHighlightView;
    /**
     * Hit flags from getHit for the box being dragged, passed unchanged to handleMotion.
     */
    private int motionEdge;
    /**
     * Previous touch position, so each move sends only the change since the last event.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setRotatedBitmap(RotatedBitmap bitmap, boolean resetSupp) {
        rotatedBitmap = bitmap;
        setImageBitmap(bitmap.getBitmap());
        // Uses the current view size; before layout that size is 0, so only the rotation is
        // applied and onLayout adds the scale later.
        getProperBaseMatrix(bitmap, baseMatrix);
        // Pass false to keep the current offset when only the bitmap changes.
        if (resetSupp) {
            suppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
    }

    /** Fits the (rotated) bitmap inside the view, centred, at most at twice its size. */
    private void getProperBaseMatrix(RotatedBitmap bitmap, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float w = bitmap.getDisplayWidth();
        float h = bitmap.getDisplayHeight();
        matrix.reset();
        // Rotation goes first so the scale and centring act on the already-rotated display size.
        matrix.postConcat(bitmap.getRotationMatrix());
        // A zero size would give an infinite or NaN scale, so the matrix stays rotation-only.
        if (viewWidth <= 0 || viewHeight <= 0 || w <= 0 || h <= 0) {
            return;
        }
        // Smaller of the two fit ratios, each capped at 2 so small pictures grow at most twofold;
        // e.g. 400x300 in a 1080x1920 view gives 2.7 and 6.4, both capped to 2, drawn 800x600.
        float scale = Math.min(Math.min(viewWidth / w, 2f), Math.min(viewHeight / h, 2f));
        matrix.postScale(scale, scale);
        // Centres what is left over: (1080 - 800) / 2 = 140 from the left, (1920 - 600) / 2 = 660
        // from the top.
        matrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
    }

    public Matrix getImageViewMatrix() {
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(suppMatrix);
        return m;
    }

    /** Bitmap to screen without the rotation: the crop box lives in display (rotated) pixels. */
    public Matrix getUnrotatedMatrix() {
        Matrix unrotated = new Matrix();
        if (rotatedBitmap != null) {
            // A zero-rotation copy goes through the same fit, so the box is scaled and placed as
            // if the bitmap were not turned.
            getProperBaseMatrix(new RotatedBitmap(rotatedBitmap.getBitmap(), 0), unrotated);
        }
        unrotated.postConcat(suppMatrix);
        return unrotated;
    }

    /** The user zoom on top of the fitted picture; 1 when not zoomed. */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Reads the x scale entry only; it stays 1 while suppMatrix holds just translations.
        return values[Matrix.MSCALE_X];
    }

    /** Moves the picture back so that it fills or centres in the view. */
    public void center() {
        if (rotatedBitmap == null || rotatedBitmap.getBitmap() == null) {
            return;
        }
        Matrix m = getImageViewMatrix();
        RectF rect = new RectF(0, 0, rotatedBitmap.getBitmap().getWidth(), rotatedBitmap.getBitmap().getHeight());
        // The raw bitmap bounds go through the full matrix; with rotation, mapRect yields the
        // on-screen bounding box.
        m.mapRect(rect);
        float deltaX = 0;
        float deltaY = 0;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // For each axis, a picture smaller than the view is centred; otherwise a gap at the start
        // or end is closed by shifting flush to that edge. E.g. height 1500 in a 1920 view with
        // top at 100 gives 210 - 100 = 110.
        if (rect.height() < viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        if (rect.width() < viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        // Added to suppMatrix, not baseMatrix, so the next onLayout keeps it.
        suppMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
        for (HighlightView hv : highlightViews) {
            // Each box holds a copy of the matrix, so every box must be refreshed after the
            // picture moves.
            hv.matrix.set(getUnrotatedMatrix());
            hv.invalidate();
        }
    }

    public void addHighlightView(HighlightView hv) {
        highlightViews.add(hv);
        // Redraws so the new box appears; its matrix is the one given to setup until the next
        // layout or center.
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (rotatedBitmap != null) {
            // The view size is only known from layout on, so the fit is redone on every layout.
            getProperBaseMatrix(rotatedBitmap, baseMatrix);
            setImageMatrix(getImageViewMatrix());
            for (HighlightView hv : highlightViews) {
                hv.matrix.set(getUnrotatedMatrix());
                hv.invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Boxes are painted after the picture, so the dimming and outline sit on top of it.
        super.onDraw(canvas);
        for (HighlightView hv : highlightViews) {
            hv.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Boxes are tried in list order and the break stops at the first hit; a miss
                // leaves motionHighlightView null, so later moves are ignored.
                for (HighlightView hv : highlightViews) {
                    int edge = hv.getHit(event.getX(), event.getY());
                    if (edge != HighlightView.GROW_NONE) {
                        motionEdge = edge;
                        motionHighlightView = hv;
                        lastX = event.getX();
                        lastY = event.getY();
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionHighlightView != null) {
                    // The change is in screen pixels; handleMotion converts it to bitmap pixels.
                    motionHighlightView.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release ends the drag and recentres the picture, which also refreshes every
                // box's matrix.
                motionHighlightView = null;
                center();
                break;
        }
        // Always true, so the view keeps getting the rest of the gesture even when no box was hit.
        return true;
    }
}
