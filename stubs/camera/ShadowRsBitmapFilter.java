package stubs.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.norvavan.video.enc.RsBitmapFilter;
import com.norvavan.video.util.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import rx.functions.Action0;
import rx.functions.Func1;

/**
 * Stand-in for the RenderScript "rotateandresample" kernel behind RsBitmapFilter (RenderScript
 * doesn't run under Robolectric): process turns the frame counter-clockwise by the filter's
 * quarter turns and scales it into the output size in plain Java on android.graphics, a new
 * Bitmap each call, the input unchanged once released. Tests name it in @Config(shadows = ...).
 */
@Implements(RsBitmapFilter.class)
public class ShadowRsBitmapFilter {

    @RealObject
    private RsBitmapFilter realFilter;
    private Size dimensions;
    private int rotation;
    private boolean released;

    @Implementation
    protected void __constructor__(Context context, Size sourceSize, Size dimensions, int rotation) {
        this.dimensions = dimensions;
        this.rotation = (rotation + 4) % 4;
        ReflectionHelpers.setField(realFilter, "transform", (Func1<Bitmap, Bitmap>) realFilter::process);
        ReflectionHelpers.setField(realFilter, "releaseAction", (Action0) realFilter::release);
    }

    @Implementation
    protected Bitmap process(Bitmap bitmap) {
        if (released) {
            return bitmap;
        }
        Matrix turn = new Matrix();
        turn.postRotate(-90 * rotation);
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, false);
        return Bitmap.createScaledBitmap(turned, dimensions.width(), dimensions.height(), true);
    }

    @Implementation
    protected void release() {
        released = true;
    }
}
