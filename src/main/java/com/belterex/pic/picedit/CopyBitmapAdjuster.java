/*
 * Returns a mutable copy of the input after PicEdit's applyUnderwater with argument 0f, or
 * recycles the copy and returns null when that call returns false.
 */
package com.belterex.pic.picedit;

import android.graphics.Bitmap;

public class CopyBitmapAdjuster implements BitmapProcessor {
    @Override
    public Bitmap process(Bitmap bitmap) {
        Bitmap newBitmap = bitmap.copy(bitmap.getConfig(), true);
        if (PicEdit.getInstance().applyUnderwater(newBitmap, 0f) == false) {
            newBitmap.recycle();
            newBitmap = null;
        }
        return newBitmap;
    }
}
