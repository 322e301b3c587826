/*
 * Wraps native image routines behind one lazily created shared instance and adapts their results
 * to Android bitmaps. The in-place filters hand a Bitmap straight to native code, and they report
 * success only by a null check. The merge routines pass an array of bitmaps and get back a flat
 * byte plane. That plane is rebuilt pixel by pixel into an ARGB_8888 Bitmap, with alpha forced to
 * opaque. The public wrappers are synchronized on the instance, so calls made through them run one
 * at a time.
 */
package com.belterex.pic.picedit;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PicEdit {
    static {
        /** 加载so库 */
        try {
            // The libraries load once, when the class initializes, before any native method is
            // bound. The catch only prints the stack trace, so class initialization carries on
            // after an Exception.
            System.loadLibrary("underwater");
            System.loadLibrary("imgenhance");
            System.loadLibrary("hdr");
            System.loadLibrary("actionshot");
            System.loadLibrary("wb");
            System.loadLibrary("merge");
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    private PicEdit() {
    };

    /**
     * The shared instance is created on the first getInstance call and kept for the life of the
     * class.
     */
    private static PicEdit instance = null;

    /**
     * 美颜处理
     */
    public native byte[] beautify(byte[] plane, int width, int height,
                                   int levelSmooth);

    /**
     * 白平衡处理
     */
    public native void Iwb(Object object, float fGainR, float fGainB);

    /**
     * 紫边处理
     */
    public native void IRemovePurple(Object object);

    /**
     * 美颜处理
     */
    public native int beautifyBitmap(Object object);

    /**
     * HDR处理
     */
    public native int hdr(Object object, int level);

    /**
     * 水下处理
     */
    public native int underwater(Object object, int level);

    /**
     * 图片融合，return_value 返回宽、高及结果码
     */
    public native byte[] picmerge(Object bitmaps[], int[] return_value);

    /**
     * pamer 多图合成，return_value 返回宽、高及结果码
     */
    public native byte[] pamer(Object bitmaps[], int[] return_value);

    /**
     * 连拍图片融合，返回RGB数据
     */
    public native byte[] burstMerge(Object[] bitmaps, int n);


    /**
     * The null check and the assignment run under the class lock, so two threads calling at once
     * cannot both construct an instance.
     */
    public static PicEdit getInstance() {
        synchronized (PicEdit.class) {
            if (instance == null) {
                instance = new PicEdit();
            }
        }
        return instance;
    }


    /**
     * Masks a signed byte to 0..255; for example, (byte) 0xC8, which Java reads as -56, becomes
     * 200.
     */
    private int toUnsigned(byte c) {
        return c & 0xff;
    }


    /**
     * Builds a packed ARGB int from an alpha and three unsigned channels, which callers pass in
     * red, green, blue order.
     */
    private int toArgb(byte c1, byte c2, byte c3, byte alpha) {
        return Color.argb(toUnsigned(alpha), toUnsigned(c1), toUnsigned(c2),
                toUnsigned(c3));
    }

    /**
     * 美化处理
     *
     * @param original 待处理的图片，直接在原图上进行处理
     * @return 返回true标识处理成功，false为处理失败
     */
    public synchronized boolean beautifyInPlace(Bitmap original) {
        if (original == null) {
            return false;
        }
        // The int status returned by the native call is discarded, so true here only means the
        // bitmap was non-null.
        beautifyBitmap(original);
        return true;
    }

    /**
     * 紫边处理
     *
     * @param original 原图，直接在原图上进行处理
     * @return 返回true标识处理成功，false为处理失败
     */
    public synchronized boolean removePurpleInPlace(Bitmap original) {
        if (original == null) {
            return false;
        }
        // The native call returns nothing, so any non-null bitmap counts as success.
        IRemovePurple(original);
        return true;
    }

    /**
     * 多张图片融合
     *
     * @param bitmaps 被融合图片集合
     * @return 融合之后的图片
     */
    public synchronized Bitmap mergeBurstToBitmap(Bitmap[] bitmaps) {
        if (bitmaps == null) {
            return null;
        }
        // The first frame alone sets the expected output width and height.
        Bitmap bitmap = bitmaps[0];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[] plane = burstMerge(bitmaps, bitmaps.length);
        // A missing plane, or one that is not exactly 3 bytes per pixel of the first frame's size,
        // yields null; for example, a 4x2 frame needs exactly 24 bytes.
        if (plane == null || plane.length != width * height * 3) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int i = 0; i < plane.length / 3; i++) {
            // The burst plane stores each pixel in blue, green, red order, so the bytes are
            // swapped; for pixel 0, r is plane[2] and b is plane[0].
            byte r = plane[i * 3 + 2], g = plane[i * 3 + 1], b = plane[i * 3], alpha = (byte) 0xff;
            pixels[i] = toArgb(r, g, b, alpha);
        }

        /**
         * 通过像素生成图片
         */
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * HDR处理
     *
     * @param original 原图 bitmap，直接在原图上进行处理
     * @param value 处理强度
     * @return 返回true标识处理成功，false为处理失败
     */
    public synchronized boolean applyHdr(Bitmap original, float value) {
        if (original == null) {
            return false;
        }
        // The cast truncates the strength toward zero, so 2.9 becomes 2 and -0.5 becomes 0; the
        // native result code is ignored.
        hdr(original, (int) value);
        return true;
    }

    /**
     * 水下处理
     *
     * @param original 原图 bitmap，直接在原图上进行处理
     * @param value 处理强度
     * @return 返回true标识处理成功，false为处理失败
     */
    public synchronized boolean applyUnderwater(Bitmap original, float value) {
        if (original == null) {
            return false;
        }
        // Uses the same truncation as applyHdr, so a value of 3.7 passes level 3.
        underwater(original, (int) value);
        return true;
    }

    /**
     * Runs native picture merging and wraps the output bitmap together with the native result
     * code, which is set on both the success and the null path. Returns null only when the input
     * array is null.
     */
    public synchronized FilterResult picMergeToResult(Bitmap[] originals) {
        if (originals == null) {
            return null;
        }
        FilterResult outlet = new FilterResult();
        Bitmap bitmap = originals[0];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The native call fills slot 0 with the output width, slot 1 with the height and slot 3
        // with the result code; slot 2 is not read here.
        int[] result = new int[4];
        byte[] plane = picmerge(originals, result);
        if (plane == null) {
            outlet.bitmap = null;
            outlet.index = result[3];
        } else {
            // On success, the output size is whatever the native side reports, not the first
            // input's size.
            width = result[0];
            height = result[1];
            int[] pixels = new int[width * height];
            // This plane holds 4 bytes per pixel in red, green, blue order; the fourth byte is
            // skipped and alpha is forced to 0xff. For a 2x1 result of 8 bytes, pixel 1 reads
            // plane[4], plane[5] and plane[6].
            for (int i = 0; i < plane.length / 4; i++) {
                byte r = plane[i * 4], g = plane[i * 4 + 1], b = plane[i * 4 + 2], alpha = (byte) 0xff;
                pixels[i] = toArgb(r, g, b, alpha);
            }
            outlet.bitmap = Bitmap.createBitmap(pixels, width, height,
                    Bitmap.Config.ARGB_8888);
            outlet.index = result[3];
        }
        return outlet;
    }

    /**
     * pamer 多图合成
     *
     * @param originals 图片集合
     * @return 处理结果，输入为空时返回null
     */
    public synchronized FilterResult pamerToResult(Bitmap[] originals) {
        if (originals == null) {
            return null;
        }
        FilterResult outlet = new FilterResult();
        Bitmap bitmap = originals[0];
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] result = new int[4];
        // Same result slots and byte layout as picMergeToResult; only the native routine differs.
        byte[] plane = pamer(originals, result);
        if (plane == null) {
            outlet.bitmap = null;
            outlet.index = result[3];
        } else {
            width = result[0];
            height = result[1];
            int[] pixels = new int[width * height];
            for (int i = 0; i < plane.length / 4; i++) {
                byte r = plane[i * 4], g = plane[i * 4 + 1], b = plane[i * 4 + 2], alpha = (byte) 0xff;
                pixels[i] = toArgb(r, g, b, alpha);
            }
            outlet.bitmap = Bitmap.createBitmap(pixels, width, height,
                    Bitmap.Config.ARGB_8888);
            outlet.index = result[3];
        }
        return outlet;
    }

}
