package com.dorvania.z13.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Colour helpers for pictures.
 */
public class ColorUtil {

    /**
     * The most common colour of the bitmap: pixels are counted in buckets of 16 levels per channel
     * and the fullest bucket's mean colour is returned.
     */
    public static int calculateDominantColor(Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 32, 32, false);
        int[] pixels = new int[32 * 32];
        small.getPixels(pixels, 0, 32, 0, 0, 32, 32);
        int[] count = new int[4096];
        long[][] sum = new long[4096][3];
        int best = 0;
        for (int p : pixels) {
            int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
            int key = (r >> 4) << 8 | (g >> 4) << 4 | (b >> 4);
            count[key]++;
            sum[key][0] += r;
            sum[key][1] += g;
            sum[key][2] += b;
            if (count[key] > count[best]) {
                best = key;
            }
        }
        int n = Math.max(count[best], 1);
        return Color.rgb((int) (sum[best][0] / n), (int) (sum[best][1] / n), (int) (sum[best][2] / n));
    }
}
