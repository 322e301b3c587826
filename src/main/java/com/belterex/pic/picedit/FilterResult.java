/*
 * Plain holder pairing a list index with a bitmap; it has no behavior.
 */
package com.belterex.pic.picedit;

import android.graphics.Bitmap;

public class FilterResult {
    public int index;
    public Bitmap bitmap;
}
