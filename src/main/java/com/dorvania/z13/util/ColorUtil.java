package com.dorvania.z13.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/** Colour helpers for pictures. */
public class ColorUtil {
    /**
     * The most frequent colour of the bitmap, sampled on a grid of at most 64 x 64 points with
     * each channel rounded to 16 levels; 0 for an empty bitmap.
     */
    public static int calculateDominantColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == 0 || height == 0) {
            return 0;
        }
        java.util.HashMap<Integer, Integer> counts = new java.util.HashMap<>();
        int best = 0;
        int bestCount = 0;
        int stepX = Math.max(1, width / 64);
        int stepY = Math.max(1, height / 64);
        for (int y = 0; y < height; y += stepY) {
            for (int x = 0; x < width; x += stepX) {
                int pixel = bitmap.getPixel(x, y);
                int key = Color.rgb(Color.red(pixel) & 0xF0, Color.green(pixel) & 0xF0, Color.blue(pixel) & 0xF0);
                Integer count = counts.get(key);
                count = count == null ? 1 : count + 1;
                counts.put(key, count);
                if (count > bestCount) {
                    bestCount = count;
                    best = key;
                }
            }
        }
        return best;
    }
}
