/*
 * Loads an image file scaled down to about a requested size, and center-crops it to that size
 * unless the aspect ratio is to be kept. decodeSampledBitmap first reads only the image
 * dimensions. It lets computeSampleSize pick a power-of-two reduction from them, decodes the file
 * for real, and passes the result to cropCenter when isKeepScale is false.
 */
package com.dorvania.z13.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

    /**
     * Doubles the factor while half the image divided by it still exceeds the request, so the
     * decoded size stays at or above the request. For example, 4000x3000 for a 1000x750 request
     * gives 2, which decodes to 2000x1500.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight || (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static Bitmap cropCenter(Bitmap bitmap, int reqWidth, int reqHeight) {
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        int mCropWidth = reqWidth, mCropHeight = reqHeight;
        int mCropX, mCropY;
        if (imageWidth >= mCropWidth) {
            mCropX = (imageWidth - mCropWidth) / 2;
        } else {
            mCropWidth = imageWidth;
            mCropX = 0;
        }
        if (imageHeight >= mCropHeight) {
            mCropY = (imageHeight - mCropHeight) / 2;
        } else {
            mCropHeight = imageHeight;
            mCropY = 0;
        }
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap, mCropX, mCropY, mCropWidth, mCropHeight);
        // createBitmap can hand back the source itself when the crop covers it whole, and
        // recycling it then would destroy the returned bitmap.
        if (bitmap != resultBitmap) {
            bitmap.recycle();
        }
        return resultBitmap;
    }

    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight,boolean isKeepScale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(pathName, options);
        if (!isKeepScale && bitmap != null){
            bitmap = cropCenter(bitmap,reqWidth,reqHeight);
        }
        return bitmap;
    }

}
