/*
 * Displays a pannable, zoomable image with one or more crop highlights drawn over it, and routes
 * touches to whichever highlight is hit. Pan and zoom callbacks from the base view keep each
 * highlight's matrix in step with the image, then ask the highlight to update itself. A down event
 * picks the first highlight hit and sets a move or grow mode. Move events feed incremental deltas
 * to that highlight. An up event clears the mode and recenters the image.
 */
package com.dorvania.z13.picedit.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase {
    /**
     * Drawn, kept in sync and hit-tested in insertion order, so where highlights overlap the one
     * added first takes the touch.
     */
    ArrayList<CropHighlight> highlights = new ArrayList<CropHighlight>();
    /**
     * Null between gestures; set on ACTION_DOWN and cleared on ACTION_UP.
     */
    CropHighlight activeHighlight;
    private int activePointerId;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Hit-test result saved on ACTION_DOWN and passed back to adjust on every move of the same
     * gesture.
     */
    private int activeHandle;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void fitHighlight(CropHighlight hl) {

    }

	@Override
    protected void onTranslate(float dx, float dy) {
        super.onTranslate(dx, dy);

        // Applies the same delta to each highlight so it stays over the same part of the image.
        for (CropHighlight hl : highlights) {
            hl.matrix.postTranslate(dx, dy);
            hl.update();
        }
    }

	@Override
    protected void onScale(float scale, float centerX, float centerY) {
        super.onScale(scale, centerX, centerY);

        // Scaling resets each highlight matrix to the image's unrotated matrix rather than
        // composing the scale onto it.
        for (CropHighlight hl : highlights) {
            hl.matrix.set(getUnrotatedMatrix());
            hl.update();
        }
    }

    public void addHighlight(CropHighlight hl) {
        highlights.add(hl);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (CropHighlight hl : highlights) {
            hl.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed,
            int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Highlights are only remapped while a bitmap is displayed.
        if (bitmapDisplayed.getBitmap() != null) {
            for (CropHighlight hl : highlights) {
                hl.matrix.set(getUnrotatedMatrix());
                hl.update();

                if (hl.needsFit()) {
                    fitHighlight(hl);
                }
            }
        }
    }

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so the down and up events of extra fingers match none of these
        // cases.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            for (CropHighlight hl : highlights) {
                int handle = hl.hitTest(event.getX(), event.getY());
                // 1: the touch missed this highlight
                if (handle == 1) {
                    continue;
                }
                activeHandle = handle;
                activeHighlight = hl;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                activePointerId = event.getPointerId(event.getActionIndex());
                // 32: the touch is inside the highlight and moves it; any other hit grows it
                activeHighlight
                        .setMode((handle == 32) ? CropHighlight.Mode.Move
                                : CropHighlight.Mode.Grow);
                // Leaves the loop, so only the first highlight hit takes the gesture.
                break;
            }
            break;
        }

        case MotionEvent.ACTION_UP:
            if (activeHighlight != null) {
                fitHighlight(activeHighlight);
                activeHighlight.setMode(CropHighlight.Mode.None);
            }
            activeHighlight = null;
            centerImage();
            break;

        case MotionEvent.ACTION_MOVE: {
            if (activeHighlight != null) {
                // For a move event getActionIndex is 0, so only the first pointer's id is compared
                // with the one saved on down.
                if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                    activeHighlight.adjust(activeHandle,
                            event.getX() - lastTouchX, event.getY()
                                    - lastTouchY);
                    // Storing the point makes each delta incremental: moving from x 100 to 112
                    // gives adjust 12, and the next move is measured from 112.
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                }
            }
            if (getScale() == 1F) {
                centerImage();
            }
            break;
        }
        }

        // Consuming every event keeps the move and up events of a gesture coming to this view
        // after its down.
        return true;
    }
}
