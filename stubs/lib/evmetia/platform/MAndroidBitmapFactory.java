/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MAndroidBitmapFactory; the engine and its
 * native libraries can't be had): moves bitmaps between Android and the engine.
 */
package evmetia.platform;

import android.graphics.Bitmap;

import evmetia.veutils.MBitmap;
import evmetia.veutils.MBitmapFactory;
import evmetia.veutils.MColorSpace;

public class MAndroidBitmapFactory {
    public static Bitmap createBitmap(int width, int height, int colorSpace) {
        return Bitmap.createBitmap(width, height, colorSpace == MColorSpace.MPAF_RGB16_R5G6B5
                ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
    }

    public static MBitmap createMBitmapFromBitmap(Bitmap bitmap, boolean share) {
        MBitmap m = MBitmapFactory.createMBitmapBlank(bitmap.getWidth(), bitmap.getHeight(), MColorSpace.MPAF_RGB32_B8G8R8A8);
        new android.graphics.Canvas(bitmap(m)).drawBitmap(bitmap, 0, 0, null);
        return m;
    }

    public static Bitmap createBitmapFromMBitmap(MBitmap mBitmap, boolean share) {
        return bitmap(mBitmap);
    }

    private static Bitmap bitmap(MBitmap m) {
        try {
            java.lang.reflect.Field f = MBitmap.class.getDeclaredField("bitmap");
            f.setAccessible(true);
            return (Bitmap) f.get(m);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
