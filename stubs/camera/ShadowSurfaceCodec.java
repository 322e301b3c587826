package stubs.camera;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;

/**
 * Stand-in for a device codec's Surface side (Robolectric's MediaCodec shadow has none), on top of
 * that shadow's pass-through codecs. A decoder's output buffer released with render=true into a
 * Surface made from a SurfaceTexture tells that texture a frame is available, as the device's
 * codec does once it has drawn the picture. An encoder's input surface takes one input buffer per
 * frame the GL side stamps with eglPresentationTimeANDROID (at that time) and
 * signalEndOfInputStream queues the end of stream. No pixels move. Tests name it and its
 * ShadowPresentationTime in {@code @Config(shadows = ...)}, and under native graphics its
 * ShadowTextureSurface.
 */
@Implements(MediaCodec.class)
public class ShadowSurfaceCodec extends ShadowMediaCodec {
    private static volatile ShadowSurfaceCodec inputSurfaceCodec;
    private Surface surface;

    @Override
    @Implementation
    protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto, Object descrambler, int flags) {
        this.surface = surface;
        super.native_configure(keys, values, surface, crypto, descrambler, flags);
    }

    @Implementation
    protected Surface createInputSurface() {
        inputSurfaceCodec = this;
        return new Surface(new SurfaceTexture(0));
    }

    /** One picture into the encoder, as drawn into its input surface for the time given. */
    private synchronized void queueDrawnFrame(long timeUs) {
        int index = native_dequeueInputBuffer(0);
        if (index >= 0) {
            native_queueInputBuffer(index, 0, 1, timeUs, 0);
        }
    }

    @Implementation
    protected synchronized void signalEndOfInputStream() {
        int index = native_dequeueInputBuffer(0);
        if (index >= 0) {
            native_queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    @Override
    @Implementation
    protected void releaseOutputBuffer(int index, boolean render) {
        super.releaseOutputBuffer(index, render);
        Object shadow = surface == null || !render ? null : Shadow.extract(surface);
        SurfaceTexture texture = shadow instanceof ShadowSurface ? ((ShadowSurface) shadow).getSurfaceTexture()
                : shadow instanceof ShadowTextureSurface ? ((ShadowTextureSurface) shadow).texture : null;
        if (texture != null) {
            ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                    ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
        }
    }

    /** A Surface under native graphics that keeps the SurfaceTexture it is made from (Robolectric's shadow there keeps none), as the device's does. */
    @Implements(Surface.class)
    public static class ShadowTextureSurface extends ShadowNativeSurface {
        @RealObject
        private Surface real;
        private SurfaceTexture texture;

        @Implementation
        protected void __constructor__(SurfaceTexture texture) {
            this.texture = texture;
            Shadow.invokeConstructor(Surface.class, real, ReflectionHelpers.ClassParameter.from(SurfaceTexture.class, texture));
        }
    }

    /** The time an EGL surface's next frame is stamped with: that frame goes into the encoder whose input surface was made last. */
    @Implements(EGLExt.class)
    public static class ShadowPresentationTime {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long timeNs) {
            ShadowSurfaceCodec codec = inputSurfaceCodec;
            if (codec != null) {
                codec.queueDrawnFrame(timeNs / 1000);
            }
            return true;
        }
    }
}
