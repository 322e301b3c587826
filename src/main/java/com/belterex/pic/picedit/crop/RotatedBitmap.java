/*
 * Pairs a bitmap with a rotation in degrees and derives the display size and drawing matrix that
 * rotation gives.
 */
package com.belterex.pic.picedit.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

class RotatedBitmap
{
    private Bitmap bitmap;
    private int rotation;

    public RotatedBitmap(Bitmap bitmap, int rotation)
    {
        this.bitmap = bitmap;
        // Only the constructor reduces modulo 360; setRotation stores the value as given, and
        // Java's remainder keeps the sign, so -90 stays -90.
        this.rotation = rotation % 360;
    }

    public int getRotation()
    {
        return rotation;
    }

    public void setRotation(int rotation)
    {
        this.rotation = rotation;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public Matrix getRotationMatrix()
    {
        Matrix matrix = new Matrix();
        // Moves the bitmap's centre to the origin, rotates, then moves it to the display centre,
        // e.g. 400x300 at 90 degrees ends centred on (150, 200).
        if (bitmap != null && rotation != 0)
        {
            int cx = bitmap.getWidth() / 2;
            int cy = bitmap.getHeight() / 2;
            matrix.preTranslate(-cx, -cy);
            matrix.postRotate(rotation);
            matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
        }
        return matrix;
    }

    public boolean isSwapped()
    {
        // True for odd quarter turns: 90, 270 and -90 swap, 180 does not, and 45 rounds down to 0
        // and does not.
        return ((rotation / 90) % 2) != 0;
    }

    public int getDisplayHeight()
    {
        return bitmap == null ? 0 : (isSwapped() ? bitmap.getWidth() : bitmap.getHeight());
    }

    public int getDisplayWidth()
    {
        return bitmap == null ? 0 : (isSwapped() ? bitmap.getHeight() : bitmap.getWidth());
    }
}
