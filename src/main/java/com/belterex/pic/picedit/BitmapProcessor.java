/*
 * Single-method contract for turning one bitmap into a new one.
 */
package com.belterex.pic.picedit;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    Bitmap process(Bitmap src);
}
