package com.belterex.pic.picedit;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * The rotate tool's step: returns a copy of the picture turned 90 degrees clockwise, so a WxH
 * picture becomes HxW; four steps bring it back. The input is left as it is.
 */
public class AutoEnhanceFilter implements BitmapProcessor {
    @Override
    public Bitmap process(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
