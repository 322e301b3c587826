package stubs.camera;

import android.graphics.Bitmap;

import com.belterex.pic.picedit.PicEdit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native photo libraries behind com.belterex.pic.picedit.PicEdit (libunderwater,
 * libimgenhance, libhdr, libactionshot, libwb, libmerge: not available here). Loading them is
 * skipped; the one-image effects (beautify, white balance, purple fringe, HDR, underwater) leave
 * the bitmap as it is and answer 0; burst merge averages the frames (BGR bytes); the
 * multi-exposure mix lays the photos over each other (each pixel their average) and the panorama
 * lays them side by side (RGBA bytes, result code 1). Tests name it in @Config(shadows = ...).
 */
@Implements(PicEdit.class)
public class ShadowPicEdit {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int beautifyBitmap(Object bitmap) {
        return 0;
    }

    @Implementation
    protected void Iwb(Object bitmap, float gainR, float gainB) {
    }

    @Implementation
    protected void IRemovePurple(Object bitmap) {
    }

    @Implementation
    protected int hdr(Object bitmap, int level) {
        return 0;
    }

    @Implementation
    protected int underwater(Object bitmap, int level) {
        return 0;
    }

    @Implementation
    protected byte[] burstMerge(Object[] bitmaps, int n) {
        Bitmap first = (Bitmap) bitmaps[0];
        int w = first.getWidth();
        int h = first.getHeight();
        byte[] out = new byte[w * h * 3];
        int[] pixels = new int[w * h];
        long[] sum = new long[w * h * 3];
        for (int k = 0; k < n; k++) {
            ((Bitmap) bitmaps[k]).getPixels(pixels, 0, w, 0, 0, w, h);
            for (int i = 0; i < pixels.length; i++) {
                sum[i * 3] += pixels[i] & 0xff;
                sum[i * 3 + 1] += (pixels[i] >> 8) & 0xff;
                sum[i * 3 + 2] += (pixels[i] >> 16) & 0xff;
            }
        }
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (sum[i] / n);
        }
        return out;
    }

    @Implementation
    protected byte[] picmerge(Object[] bitmaps, int[] result) {
        Bitmap first = (Bitmap) bitmaps[0];
        byte[] bgr = burstMerge(bitmaps, bitmaps.length);
        byte[] out = new byte[bgr.length / 3 * 4];
        for (int i = 0; i < bgr.length / 3; i++) {
            out[i * 4] = bgr[i * 3 + 2];
            out[i * 4 + 1] = bgr[i * 3 + 1];
            out[i * 4 + 2] = bgr[i * 3];
            out[i * 4 + 3] = (byte) 0xff;
        }
        result[0] = first.getWidth();
        result[1] = first.getHeight();
        result[3] = 1;
        return out;
    }

    @Implementation
    protected byte[] pamer(Object[] bitmaps, int[] result) {
        return sideBySide(bitmaps, result);
    }

    private static byte[] sideBySide(Object[] bitmaps, int[] result) {
        int w = 0;
        int h = 0;
        for (Object o : bitmaps) {
            w += ((Bitmap) o).getWidth();
            h = Math.max(h, ((Bitmap) o).getHeight());
        }
        byte[] out = new byte[w * h * 4];
        int left = 0;
        for (Object o : bitmaps) {
            Bitmap b = (Bitmap) o;
            for (int y = 0; y < b.getHeight(); y++) {
                for (int x = 0; x < b.getWidth(); x++) {
                    int p = b.getPixel(x, y);
                    int i = (y * w + left + x) * 4;
                    out[i] = (byte) (p >> 16);
                    out[i + 1] = (byte) (p >> 8);
                    out[i + 2] = (byte) p;
                    out[i + 3] = (byte) 0xff;
                }
            }
            left += b.getWidth();
        }
        result[0] = w;
        result[1] = h;
        result[3] = 1;
        return out;
    }
}
