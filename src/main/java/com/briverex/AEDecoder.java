/*
 * Wraps a native audio decoder. open() has native code build a decoder for a URL and a time range
 * and returns null when the handle is 0 or -1. The caller then drives decodeFrame(), and native
 * code hands each decoded chunk back through decoded(), which records its pts and passes it on to
 * the listener.
 */
package com.briverex;

import android.support.annotation.Keep;

import java.nio.ByteBuffer;

public class AEDecoder {

    static {
        System.loadLibrary("avutil");
        System.loadLibrary("swscale");
        System.loadLibrary("swresample");

        System.loadLibrary("avcodec");
        System.loadLibrary("avformat");
        System.loadLibrary("avfilter");
        // aedecoder loads after the libraries above so that they are already present.
        System.loadLibrary("aedecoder");
    }

    public interface DecodedListener {
        void onDecoded(ByteBuffer buffer, long dataSize, long pts, long nt);
    }

    @Keep
    private final int nativePtr;
    private long     lastTimestamp;
    private DecodedListener listener;

    private AEDecoder(int nativePtr) {
        this.nativePtr = nativePtr;
    }

    private static native int initDecoder(String url, double from, double to, int sampleRate);

    public static AEDecoder open(String url, double from, double to) {
        // The requested output sample rate is fixed at 16000 Hz here, while from and to are passed
        // straight through.
        int nativePtr = initDecoder(url, from, to, 16000);
        if (0 == nativePtr || -1 == nativePtr) {
            return null;
        }
        return new AEDecoder(nativePtr);
    }

    public native int getSampleRate();

    public native int getNumChannels();

    public native long getDurationUs();

    public native int decodeFrame();

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public native void release();

    public void setListener(DecodedListener listener) {
        this.listener = listener;
    }

    @Keep
    public void decoded(ByteBuffer buffer, long dataSize, long pts, long nt) {
        // The pts is stored before the listener runs, so getLastTimestamp() returns this chunk's
        // pts even when no listener is set.
        lastTimestamp = pts;
        if(listener != null) {
            listener.onDecoded(buffer, dataSize, lastTimestamp, nt);
        }
    }

    public native void seekToTimeUs(long timeUs);

    public native long getTimeStampUS();
}
