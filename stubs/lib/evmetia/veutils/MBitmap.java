/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MBitmap; the engine and its
 * native libraries can't be had): a bitmap in the engine's memory; here an android Bitmap (mNativeBitmap stays 0).
 */
package evmetia.veutils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class MBitmap {
    private int mNativeBitmap;
    Bitmap bitmap;
    private final int colorSpace;

    MBitmap(Bitmap bitmap, int colorSpace) {
        this.bitmap = bitmap;
        this.colorSpace = colorSpace;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public int getColorSpace() {
        return colorSpace;
    }

    public boolean isRecycled() {
        return bitmap.isRecycled();
    }

    public void recycle() {
        bitmap.recycle();
    }

    /** Copies the crop rect of this bitmap into dst. */
    public void crop(MBitmap dst, MRect crop) {
        new Canvas(dst.bitmap).drawBitmap(bitmap, new android.graphics.Rect(crop.left, crop.top, crop.right, crop.bottom),
                new android.graphics.Rect(0, 0, dst.getWidth(), dst.getHeight()), null);
    }

    /** Draws src onto this bitmap at point with the given opacity in percent. */
    public void merge(MBitmap src, MPoint point, Object mask, Object rect, int opacity) {
        Paint paint = new Paint();
        paint.setAlpha(opacity * 255 / 100);
        new Canvas(bitmap).drawBitmap(src.bitmap, point.x, point.y, paint);
    }
}
