/*
 * Cuts the fixed rectangle given at construction out of each bitmap using Bitmap.createBitmap,
 * which throws IllegalArgumentException when the rectangle does not fit inside the source.
 */
package com.belterex.pic.picedit;

import android.graphics.Bitmap;

public class CropFilter implements BitmapProcessor {

    private int cropX;
    private int cropY;
    private int cropWidth;
    private int cropHeight;

    public CropFilter(int x, int y, int width, int height) {
        cropX = x;
        cropY = y;
        cropWidth = width;
        cropHeight = height;
    }


    private Bitmap crop(Bitmap origin, int x, int y, int width, int height) {
        return Bitmap.createBitmap(origin, x, y, width, height);
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return crop(bitmap, cropX, cropY, cropWidth, cropHeight);
    }
}
