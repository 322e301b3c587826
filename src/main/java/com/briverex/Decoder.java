/*
 * Wraps a native video decoder and decides how frames leave it. open() creates the native decoder.
 * The constructor then asks native code which pixel-format transformer fits the stream. For the
 * two formats it knows, it builds a RenderScript transformer that writes straight to a Surface;
 * otherwise it falls back to Bitmap output. Bitmap frames reach the FrameListener through
 * receiveFrame(), and ValueReader reads outputType to pick its pipe.
 */
package com.briverex;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.util.Log;

@TargetApi(14)
public class Decoder {

    static {
        // The libraries load in this order so that each one's dependencies are already present.
        // briverex loads last.
        System.loadLibrary("avutil");
        System.loadLibrary("swscale");
        System.loadLibrary("swresample");

        System.loadLibrary("avcodec");
        System.loadLibrary("avformat");
        System.loadLibrary("avdevice");
        System.loadLibrary("briverex");
    }

    public interface FrameListener {

        void onFrameReceived(Bitmap frame, Decoder decoder);
    }

    @Keep
    protected int nativePtr;

    public enum Output {
        Bitmap, Surface
    }

    @Keep
    private YUVRGBTransformer pixelTransformer;
    private FrameListener frameListener;
    public Output outputType;

    protected Decoder(int nativePtr, Context context) {
        this.nativePtr = nativePtr;
        // Surface output needs a width that is a multiple of 32 and a height that is a multiple of
        // 16. 1280x720 passes (1280/32=40, 720/16=45), but 1920x1080 goes to Bitmap because
        // 1080%16 is 8.
        if (!(getWidth() % 32 == 0 && getHeight() % 16 == 0)) {
            resetPixelFormatTransformer();
            pixelTransformer = null;
            outputType = Output.Bitmap;
            Log.e("decoderOutput", "outputType = " + outputType);
            return;
        }

        // 0 selects the YUV420P transformer, 1 the NV21 one, and any other value means there is no
        // transformer.
        int pixelTransformerType = setupPixelFormatTransformer();
        try {
            switch (pixelTransformerType) {
                case 0:
                    pixelTransformer = new YUV420PRGBTransformer(context, getWidth(), getHeight());
                    outputType = Output.Surface;
                    break;
                case 1:
                    pixelTransformer = new NV21RGBTransformer(context, getWidth(), getHeight());
                    outputType = Output.Surface;
                    break;
                default:
                    resetPixelFormatTransformer();
                    pixelTransformer = null;
                    outputType = Output.Bitmap;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            resetPixelFormatTransformer();
            outputType = Output.Bitmap;
            pixelTransformer = null;
        }
        Log.e("decoderOutput", "outputType = " + outputType);
    }

    protected static native int initDecoder(String url);

    public static Decoder open(Context context, String url) {
        int nativePtr = initDecoder(url);
        // Only -1 counts as failure here; every other value is taken as a handle.
        if (nativePtr == -1) {
            return null;
        }
        return new Decoder(nativePtr, context);
    }

    private native void resetPixelFormatTransformer();

    private native int setupPixelFormatTransformer();

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    /**
     * A FrameListener must be set before native code delivers frames, because it is called without
     * a null check.
     */
    @Keep
    public void receiveFrame(Bitmap frame) {
        // called by native code
        frameListener.onFrameReceived(frame, this);
    }

    public YUVRGBTransformer getPixelTransformer() {
        return pixelTransformer;
    }

    public native double getRotation();

    public native int getWidth();

    public native int getHeight();

    public native long getDurationUS();

    public native boolean getNextFrame(boolean wantsBitmap);

    public native boolean seekToTimeUS(long timeUS, boolean wantsBitmap);

    public native long getLastReadPTS();

    public native long getLastReadTimeUS();

    public native double getAverageFrameRate();

    public native void release();
}
