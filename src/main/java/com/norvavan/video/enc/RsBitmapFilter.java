/*
 * Rotates and resamples bitmaps to a fixed output size with RenderScript. The constructor builds
 * the context, the script and one RGBA_8888 output allocation. process copies each input into a
 * fresh allocation, runs the script into the shared output and copies that to a new bitmap.
 * release frees the RenderScript objects once. transform and releaseAction expose process and
 * release as Rx functions.
 */
package com.norvavan.video.enc;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Type;

import com.norvavan.video.RotateAndResampleScript;
import com.norvavan.video.util.Size;

public class RsBitmapFilter {
    private final Size dimensions;
    private final RenderScript renderScript;
    private final RotateAndResampleScript intrinsic;
    /**
     * Every process call reuses this allocation, so calls must not overlap.
     */
    private final Allocation outputAllocation;
    /**
     * After release, process returns its input unchanged.
     */
    private boolean released = false;

    public final rx.functions.Func1<Bitmap, Bitmap> transform = new rx.functions.Func1<Bitmap, Bitmap>() {
        @Override
        public Bitmap call(Bitmap bitmap) {
            return process(bitmap);
        }
    };

    public final rx.functions.Action0 releaseAction = new rx.functions.Action0() {
        @Override
        public void call() {
            release();
        }
    };

    public RsBitmapFilter(Context context, Size sourceSize, Size dimensions, int rotation) {
        super();
        try {
            this.dimensions = dimensions;
            renderScript = RenderScript.create(context);
            intrinsic = new RotateAndResampleScript(renderScript);
            Type outputType = new Type.Builder(renderScript, Element.RGBA_8888(renderScript))
                                        .setX(dimensions.getWidth())
                                        .setY(dimensions.getHeight())
                                        .create();
            outputAllocation = Allocation.createTyped(renderScript, outputType);
            // Maps rotation into 0..3 for inputs from -4 upward: -1 gives 3, and 5 gives 1. Below
            // -4, Java's remainder stays negative.
            intrinsic.setRotation((rotation + 4) % 4);
            intrinsic.setOutputStride(dimensions.getWidth());
        }
        catch (RSRuntimeException rsre) {
            // A failure part way through leaves later fields null. release tolerates this, and the
            // exception is then rethrown.
            release();
            throw rsre;
        }
    }

    public Bitmap process(Bitmap bitmap) {
        if (!released) {
            // The input allocation is created on each call and destroyed at the end. The input
            // bitmap's width becomes the input stride.
            Allocation originalBitmap = Allocation.createFromBitmap(renderScript, bitmap);
            intrinsic.setInput(originalBitmap);
            intrinsic.setInputStride(bitmap.getWidth());
            // The result is a new ARGB_8888 bitmap of the output size; the caller's bitmap is left
            // untouched.
            bitmap = Bitmap.createBitmap(dimensions.getWidth(), dimensions.getHeight(), Bitmap.Config.ARGB_8888);
            intrinsic.convert(outputAllocation);
            outputAllocation.copyTo(bitmap);
            // finish waits for the queued RenderScript work before the input allocation is
            // destroyed.
            renderScript.finish();
            originalBitmap.destroy();
        }
        return bitmap;
    }

    public void release() {
        if (!released) {
            released = true;
            // The catch also absorbs a null outputAllocation, left by a constructor that failed
            // before creating it.
            try { outputAllocation.destroy(); }
            catch (Exception e) { }
            if (renderScript != null) {
                renderScript.destroy();
            }
        }
    }

}
