/*
 * Draws a drawable through the item's matrix, into bounds sized from the drawable's intrinsic
 * width and height at construction. draw saves and restores the canvas, so the matrix applies only
 * to this drawable and not to later drawing. onUpdate drops the drawable, so draw and the size
 * getters need setDrawable first.
 */
package com.belterex.pic.picedit;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * DrawableSticker implement
 */
public class DrawableSticker extends TransformableItem {

    private Drawable drawable;
    private Rect bounds;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;

        matrix = new Matrix();
        // setDrawable does not refresh these bounds, so a replacement drawable is drawn scaled
        // into the original size.
        bounds = new Rect(0, 0, getWidth2(), getHeight2());
    }

    @Override
    public int getWidth2() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(bounds);
        drawable.draw(canvas);
        canvas.restore();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getHeight2() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        if (null != drawable) {
            drawable = null;
        }
    }
}
