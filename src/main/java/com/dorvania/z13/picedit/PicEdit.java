/*
 * Wraps native image routines behind one lazily created shared instance: beautify and HDR filters
 * run on a Bitmap passed in, and a burst merge turns several frames into a new opaque ARGB_8888
 * Bitmap. The apply and merge methods are synchronized on the instance, so their native calls
 * never overlap through it.
 */
package com.dorvania.z13.picedit;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PicEdit {

    static {
        // Runs once at class initialization, before any native method here can be linked.
        System.loadLibrary("imgenhance");
        System.loadLibrary("hdr");
        System.loadLibrary("actionshot");
        System.loadLibrary("ink");
        System.loadLibrary("wb");
    }

    private PicEdit() {

    }

    private int toUnsigned(byte value) {
        // Masks off sign extension: (byte) 0xC8 is -56 as an int and 200 after the mask.
        return value & 0xFF;
    }

    private int toArgb(byte r, byte g, byte b, byte a) {
        return Color.argb(toUnsigned(a), toUnsigned(r), toUnsigned(g), toUnsigned(b));
    }

    public static PicEdit getInstance() {
        // The class lock makes concurrent first calls share one instance.
        synchronized (PicEdit.class) {
            if (instance == null) {
                instance = new PicEdit();
            }
        }
        return instance;
    }

    private static PicEdit instance = null;

    public synchronized boolean applyBeautify(Bitmap bitmap) {
        if (bitmap == null) return false;
        beautifyBitmap(bitmap);
        return true;
    }

    public synchronized boolean applyHdr(Bitmap bitmap, float level) {
        if (bitmap == null) return false;
        // The cast truncates toward zero, so a level of 2.9 reaches the native code as 2.
        hdr(bitmap, (int) level);
        return true;
    }

    public synchronized Bitmap mergeBursts(Bitmap[] bitmaps) {
        if (bitmaps == null) return null;
        Bitmap result = null;
        Bitmap firstBitmap = bitmaps[0];
        int w = firstBitmap.getWidth();
        int h = firstBitmap.getHeight();
        byte[] image = burstMerge(bitmaps, bitmaps.length);
        // Needs three bytes per pixel at the first frame's size; on any other length, or null, the
        // method returns null.
        if (image != null && image.length == w * h * 3) {
            int[] colors = new int[w * h];
            for (int i = 0; i < image.length / 3; ++i) {
                // Bytes are read as blue, green, red: a triple 10, 20, 30 becomes red 30, green
                // 20, blue 10, with alpha forced opaque.
                colors[i] = toArgb(image[i * 3 + 2], image[i * 3 + 1], image[i * 3], (byte) 0xFF);
            }
            result = Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
        }
        return result;
    }

    //美白
    public native int beautifyBitmap(Object bitmap);

    //HDR
    public native int hdr(Object bitmap, int level);

    //自然淡雅
    public native void Iink(Object bitmap);

    //自动白平衡
    public native void Iwb(Object bitmap, float awbstrength, float g_gain);

    //连拍影像
    public native byte[] burstMerge(Object[] bitmaps, int frameCount);

    /**
     * 美化
     *
     * @param nData         彩色像素数据
     * @param width         图片宽度
     * @param height        图片高度
     * @param nCurBlurLevel 模糊程度
     */
    public native byte[] beautify(byte[] nData, int width, int height, int nCurBlurLevel);
}
