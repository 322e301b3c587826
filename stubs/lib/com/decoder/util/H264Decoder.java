package com.decoder.util;

/**
 * Stand-in for the native H.264 decoder (a JNI library not available here) that turned a camera
 * "idr" thumbnail into YUV. It decodes nothing: width and height stay 0 and getYUVData answers -1,
 * so callers fall back as on a failed decode. yuv420pToyuv420sp is the plain planar-to-NV21 copy.
 */
public class H264Decoder {
    public H264Decoder(int colorFormat) {
    }

    public long consumeNalUnitsFromDirectBuffer(byte[] nalUnits, int numBytes, long packetPTS) {
        return -1;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public long getYUVData(byte[] buffer, int size) {
        return -1;
    }

    /** I420 (Y, U, V planes) to NV21 (Y plane, then V and U interleaved). */
    public static byte[] yuv420pToyuv420sp(byte[] yuv, int width, int height) {
        int frame = width * height;
        byte[] out = new byte[frame * 3 / 2];
        System.arraycopy(yuv, 0, out, 0, frame);
        int quarter = frame / 4;
        for (int i = 0; i < quarter; i++) {
            out[frame + 2 * i] = yuv[frame + quarter + i];
            out[frame + 2 * i + 1] = yuv[frame + i];
        }
        return out;
    }
}
