/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MBitmapFactory; the engine and its
 * native libraries can't be had): makes engine bitmaps.
 */
package evmetia.veutils;

import android.graphics.Bitmap;

public class MBitmapFactory {
    public static MBitmap createMBitmapBlank(int width, int height, int colorSpace) {
        return new MBitmap(Bitmap.createBitmap(width, height, colorSpace == MColorSpace.MPAF_RGB16_R5G6B5
                ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888), colorSpace);
    }
}
