package com.dorvania.z13.album;

import android.graphics.Bitmap;

import com.belterex.pic.picedit.PicEdit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native picture library behind PicEdit (its .so files cannot load here): the
 * libraries are not loaded, and burstMerge averages the frames into the B,G,R plane the Java side
 * turns into the merged bitmap.
 */
@Implements(PicEdit.class)
public class ShadowPicEdit {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected byte[] burstMerge(Object[] bitmaps, int n) {
        Bitmap first = (Bitmap) bitmaps[0];
        int w = first.getWidth(), h = first.getHeight();
        byte[] plane = new byte[w * h * 3];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0;
                for (int i = 0; i < n; i++) {
                    int c = ((Bitmap) bitmaps[i]).getPixel(x, y);
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                int p = (y * w + x) * 3;
                plane[p] = (byte) (b / n);
                plane[p + 1] = (byte) (g / n);
                plane[p + 2] = (byte) (r / n);
            }
        }
        return plane;
    }
}
