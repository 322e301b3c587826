/*
 * Stand-in for the evmetia video engine's Java side (the vendor SDK's MPlatform; the engine and its
 * native libraries can't be had): platform facts the engine asks for.
 */
package evmetia.platform;

import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

public class MPlatform {
    public static int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isSurfaceHolderValid(Object holderOrSurface) {
        return holderOrSurface instanceof SurfaceHolder || holderOrSurface instanceof Surface;
    }

    public static Object getSurface(Object holderOrSurface) {
        return holderOrSurface instanceof SurfaceHolder ? ((SurfaceHolder) holderOrSurface).getSurface() : holderOrSurface;
    }
}
