package com.decoder.util;

/**
 * Stand-in for the native H.264 decoder (a JNI library that cannot run here). It decodes nothing:
 * consumeNalUnitsFromDirectBuffer answers -1, so the callers take their "no thumbnail" path.
 */
public class H264Decoder {
    public H264Decoder(int colorFormat) {
    }

    public long consumeNalUnitsFromDirectBuffer(byte[] data, int length, long timestamp) {
        return -1;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public long getYUVData(byte[] buffer, int length) {
        return -1;
    }


    /** Planar YUV420 (Y, then U, then V) to NV21 (Y, then V/U interleaved), in a new array. */
    public static byte[] yuv420pToyuv420sp(byte[] yuv, int width, int height) {
        int ySize = width * height;
        int qSize = ySize / 4;
        byte[] out = new byte[ySize + qSize * 2];
        System.arraycopy(yuv, 0, out, 0, ySize);
        for (int i = 0; i < qSize; i++) {
            out[ySize + 2 * i] = yuv[ySize + qSize + i];
            out[ySize + 2 * i + 1] = yuv[ySize + i];
        }
        return out;
    }
}
