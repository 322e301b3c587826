/*
 * Returns a mutable copy of the input after PicEdit's removePurpleInPlace, or recycles the copy
 * and returns null when that call returns false.
 */
package com.belterex.pic.picedit;

import android.graphics.Bitmap;

public class CopyBitmapFilter implements BitmapProcessor {
    @Override
    public Bitmap process(Bitmap bitmap) {
        Bitmap newBitmap = bitmap.copy(bitmap.getConfig(), true);
        if (PicEdit.getInstance().removePurpleInPlace(newBitmap) == false) {
            newBitmap.recycle();
            newBitmap = null;
        }
        return newBitmap;
    }
}
