/*
 * Returns a mutable copy of the bitmap that the PicEdit singleton beautifies in place. It returns
 * null for null input, or when beautifying fails, in which case it recycles the copy.
 */
package com.belterex.pic.picedit;

import android.graphics.Bitmap;

public class BitmapCopyFilter implements BitmapProcessor{

    @Override
    public Bitmap process(Bitmap bitmap) {
        if (null != bitmap) {
            Bitmap dstBitmap = bitmap.copy(bitmap.getConfig(), true);
            if (PicEdit.getInstance().beautifyInPlace(dstBitmap)) {
                return dstBitmap;
            } else {
                dstBitmap.recycle();
            }
        }
        return null;
    }
}
