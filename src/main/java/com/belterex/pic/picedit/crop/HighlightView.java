/*
 * Keeps one crop rectangle in bitmap coordinates and draws it through a screen matrix, dimming
 * everything outside it. setup must run first: it copies the matrix, fixes the image bounds and
 * records the starting width-to-height ratio. A touch is sorted by getHit into edge flags or MOVE;
 * handleMotion then scales screen changes to bitmap units and hands them to moveBy or growBy. Both
 * clamp the rectangle to the image, refresh drawRect and invalidate the owning view, and growBy
 * also keeps a minimum size. The size listener hears only about changes made by growBy.
 */
package com.belterex.pic.picedit.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop box over a CropImageView. cropRect and imageRect are in bitmap coordinates; matrix maps
 * them to the screen. The box is moved (touch inside) or grown by its edges, kept inside the image
 * and, when maintainAspectRatio is set, at its starting ratio.
 */
public class HighlightView {
    /**
     * Flags are OR-ed: getHit starts from GROW_NONE's bit and adds edge bits to it, so an edge hit
     * still carries bit 1 and only a total miss equals GROW_NONE; MOVE is returned alone, and
     * handleMotion tests bits with masks.
     */
    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = 1 << 1;
    public static final int GROW_RIGHT_EDGE = 1 << 2;
    public static final int GROW_TOP_EDGE = 1 << 3;
    public static final int GROW_BOTTOM_EDGE = 1 << 4;
    public static final int MOVE = 1 << 5;

    /**
     * Screen pixels on either side of an edge that still count as touching it.
     */
    private static final float HIT_TOLERANCE = 20f;
    /**
     * Minimum width in bitmap pixels, and the minimum height too unless the ratio is kept.
     */
    private static final float MIN_SIZE = 25f;

    public interface OnSizeChangeListener {
        void onSizeChanged(int width, int height);
    }

    /**
     * Bitmap to screen; CropImageView overwrites it whenever the picture is refitted or moved.
     */
    Matrix matrix;
    RectF cropRect;
    /**
     * Rounded screen rectangle from the last computeLayout.
     */
    Rect drawRect;
    private RectF imageRect;
    private final View view;
    private boolean maintainAspectRatio;
    /**
     * Width over height at setup; growBy uses it to tie the height change to the width change.
     */
    private float initialAspectRatio;
    private boolean focused;
    private OnSizeChangeListener sizeListener;
    private final Paint outlinePaint = new Paint();
    private final Paint outsidePaint = new Paint();

    public HighlightView(View view) {
        this.view = view;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3f);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setAntiAlias(true);
        // Semi-transparent black for the area outside the box.
        outsidePaint.setColor(0x88000000);
    }

    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean maintainAspectRatio) {
        // Copied, so later changes to the caller's matrix do not move the box.
        this.matrix = new Matrix(m);
        // Kept by reference: moveBy and growBy change the caller's RectF in place.
        this.cropRect = cropRect;
        this.imageRect = new RectF(imageRect);
        this.maintainAspectRatio = maintainAspectRatio;
        // E.g. a 400x300 box gives 1.333.
        this.initialAspectRatio = cropRect.width() / cropRect.height();
        this.drawRect = computeLayout();
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.sizeListener = listener;
    }

    public void setFocus(boolean focus) {
        focused = focus;
    }

    public boolean hasFocus() {
        return focused;
    }

    /** The crop box on the screen. */
    Rect computeLayout() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        // Rounded to whole pixels for drawing and hit tests.
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    public void invalidate() {
        drawRect = computeLayout();
    }

    /** The crop box in bitmap pixels, times scale. */
    public Rect getScaledCropRect(float scale) {
        // Each edge is truncated after scaling; e.g. left 10.6 at scale 2 gives 21.
        return new Rect((int) (cropRect.left * scale), (int) (cropRect.top * scale),
                (int) (cropRect.right * scale), (int) (cropRect.bottom * scale));
    }

    /** Which edges (or MOVE) a touch at screen (x, y) takes; GROW_NONE when it misses the box. */
    public int getHit(float x, float y) {
        Rect r = computeLayout();
        // These bands widen the box by the tolerance, so a touch just outside a corner still
        // counts for both edges there.
        boolean verticalCheck = (y >= r.top - HIT_TOLERANCE) && (y < r.bottom + HIT_TOLERANCE);
        boolean horizCheck = (x >= r.left - HIT_TOLERANCE) && (x < r.right + HIT_TOLERANCE);
        int retval = GROW_NONE;
        // Each edge is tested on its own, so near a corner two flags are set and the drag grows
        // both; a box narrower than twice the tolerance can set left and right together.
        if ((Math.abs(r.left - x) < HIT_TOLERANCE) && verticalCheck) {
            retval |= GROW_LEFT_EDGE;
        }
        if ((Math.abs(r.right - x) < HIT_TOLERANCE) && verticalCheck) {
            retval |= GROW_RIGHT_EDGE;
        }
        if ((Math.abs(r.top - y) < HIT_TOLERANCE) && horizCheck) {
            retval |= GROW_TOP_EDGE;
        }
        if ((Math.abs(r.bottom - y) < HIT_TOLERANCE) && horizCheck) {
            retval |= GROW_BOTTOM_EDGE;
        }
        // Only a touch inside the box and away from every edge moves it; e.g. box 100..300 wide,
        // touch at x = 200 passes no edge test and becomes MOVE.
        if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
            retval = MOVE;
        }
        return retval;
    }

    /** Applies a screen move of (dx, dy) for the hit found by getHit. */
    public void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        if (edge == MOVE) {
            // Screen change times bitmap pixels per screen pixel; e.g. a box 200 pixels wide on
            // screen covering 400 bitmap pixels turns a 10-pixel drag into 20.
            moveBy(dx * (cropRect.width() / r.width()), dy * (cropRect.height() / r.height()));
        } else {
            // Axes with no grabbed edge get no change, so dragging a side only alters the width.
            if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
                dx = 0;
            }
            if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
                dy = 0;
            }
            float xDelta = dx * (cropRect.width() / r.width());
            float yDelta = dy * (cropRect.height() / r.height());
            // Left and top edges grow when dragged toward lower values, so their change is
            // negated; growBy then widens both sides by it, so a 10-pixel drag of one edge adds 20
            // in total.
            growBy((((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1) * xDelta,
                    (((edge & GROW_TOP_EDGE) != 0) ? -1 : 1) * yDelta);
        }
    }

    void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        // Kept inside the image
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        // Each term is zero unless that side sticks out, so a box already inside stays put; e.g.
        // right at 520 with the image right at 500 shifts it by -20.
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        drawRect = computeLayout();
        view.invalidate();
    }

    void growBy(float dx, float dy) {
        // With the ratio kept, a width change decides and the height follows; only a purely
        // vertical drag lets dy decide. E.g. ratio 1.5 and dx 30 give dy 20.
        if (maintainAspectRatio) {
            if (dx != 0) {
                dy = dx / initialAspectRatio;
            } else if (dy != 0) {
                dx = dy * initialAspectRatio;
            }
        }
        RectF r = new RectF(cropRect);
        // Not wider or taller than the image
        if (dx > 0F && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2F;
            if (maintainAspectRatio) {
                dy = dx / initialAspectRatio;
            }
        }
        // Same for the height; with the ratio kept, dx is recomputed from the capped dy.
        if (dy > 0F && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2F;
            if (maintainAspectRatio) {
                dx = dy * initialAspectRatio;
            }
        }
        // A negative inset enlarges: each side moves out by dx and dy.
        r.inset(-dx, -dy);
        // Not smaller than the minimum size
        if (r.width() < MIN_SIZE) {
            r.inset(-(MIN_SIZE - r.width()) / 2F, 0F);
        }
        // With the ratio kept, the minimum height follows from the minimum width, e.g. 25 / 1.5,
        // about 16.7.
        float heightCap = maintainAspectRatio ? (MIN_SIZE / initialAspectRatio) : MIN_SIZE;
        if (r.height() < heightCap) {
            r.inset(0F, -(heightCap - r.height()) / 2F);
        }
        // Back inside the image
        if (r.left < imageRect.left) {
            // Growth is centred, so it can push one side past the image; the box is shifted back
            // rather than shrunk, e.g. left at -10 moves it 10 to the right.
            r.offset(imageRect.left - r.left, 0F);
        } else if (r.right > imageRect.right) {
            r.offset(-(r.right - imageRect.right), 0F);
        }
        if (r.top < imageRect.top) {
            r.offset(0F, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0F, -(r.bottom - imageRect.bottom));
        }
        // Written into the shared RectF, so the caller's crop rectangle takes the new size.
        cropRect.set(r);
        drawRect = computeLayout();
        view.invalidate();
        if (sizeListener != null) {
            // Size in rounded bitmap pixels; moveBy does not call this because moving keeps the
            // size.
            sizeListener.onSizeChanged(Math.round(cropRect.width()), Math.round(cropRect.height()));
        }
    }

    void draw(Canvas canvas) {
        // Recomputed so a matrix set since the last invalidate is used.
        drawRect = computeLayout();
        canvas.save();
        // Darkens the picture outside the box
        canvas.drawRect(0, 0, canvas.getWidth(), drawRect.top, outsidePaint);
        // Four bands, full width above and below, then left and right of the box between its top
        // and bottom, so no area is darkened twice.
        canvas.drawRect(0, drawRect.bottom, canvas.getWidth(), canvas.getHeight(), outsidePaint);
        canvas.drawRect(0, drawRect.top, drawRect.left, drawRect.bottom, outsidePaint);
        canvas.drawRect(drawRect.right, drawRect.top, canvas.getWidth(), drawRect.bottom, outsidePaint);
        // Outline drawn last, over the bands.
        canvas.drawRect(drawRect, outlinePaint);
        canvas.restore();
    }
}
