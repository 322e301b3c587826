package stubs.camera;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for GPUImage's off-screen OpenGL rendering (EGL has no native side under Robolectric):
 * getBitmapWithFilterApplied hands back a copy of the picture as it went in, so the editor's
 * thumbnail and apply paths run; what the filter would draw is not computed. Tests name it in
 * @Config(shadows = ...).
 */
@Implements(GPUImage.class)
public class ShadowGPUImage {

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
