/*
 * Picks a YUV 4:2:0 byte layout from a MediaCodec colour-format constant and supplies a converter
 * that writes RGBA frames into that layout. fromMediaCodecColorFormat maps the packed and vendor
 * variants onto the two layouts. createTransformer sizes a YuvTransformer from the source's frame
 * dimensions, and the transformer reuses one output array for every frame until release drops it.
 */
package com.norvavan.video.enc;

import android.content.Context;
import android.media.MediaCodecInfo;

/**
 * The YUV 4:2:0 layouts an encoder may ask for, each with a transformer from RGBA (BT.601, limited
 * range, chroma taken from the top-left pixel of each 2x2 block).
 */
public enum OutputColor {
    /**
     * I420: the Y plane, then the U plane, then the V plane.
     */
    YUV420Planar(true),
    /**
     * NV12: the Y plane, then U and V interleaved.
     */
    YUV420SemiPlanar(false);

    /**
     * Decides whether U and V go to separate planes or are interleaved in one plane when chroma is
     * written.
     */
    private final boolean planar;

    OutputColor(boolean planar) {
        this.planar = planar;
    }

    /**
     * Null for a colour format no transformer exists for.
     */
    public static OutputColor fromMediaCodecColorFormat(int colorFormat) {
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                return YUV420Planar;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                return YUV420SemiPlanar;
            default:
                return null;
        }
    }

    /**
     * Sizes the buffer from getDimensions, the size of the RGBA frames read back from GL; the
     * context is not used.
     */
    public FrameTransformer createTransformer(Context context, FrameSource source) {
        return new YuvTransformer(planar, source.getDimensions().width(), source.getDimensions().height());
    }

    private static final class YuvTransformer implements FrameTransformer {
        private final boolean planar;
        private final int width;
        private final int height;
        private byte[] output;

        private YuvTransformer(boolean planar, int width, int height) {
            this.planar = planar;
            this.width = width;
            this.height = height;
            // Chroma is half size rounded up, so odd sizes keep their last column and row: a 5x3
            // frame gives 3x2 chroma and a 15 + 2*6 = 27 byte buffer.
            final int chromaWidth = (width + 1) / 2;
            final int chromaHeight = (height + 1) / 2;
            this.output = new byte[width * height + 2 * chromaWidth * chromaHeight];
        }

        @Override
        public void transform(int[] pixels, int offset, int length, boolean flipVertically, boolean swapRedBlue) {
            final int chromaWidth = (width + 1) / 2;
            final int ySize = width * height;
            final int chromaSize = chromaWidth * ((height + 1) / 2);
            for (int y = 0; y < height; y++) {
                // When flipping, output row y is read from source row height-1-y, so the bottom GL
                // row becomes the first output row.
                final int row = flipVertically ? height - 1 - y : y;
                final int rowStart = offset + row * width;
                for (int x = 0; x < width; x++) {
                    final int index = rowStart + x;
                    // Pixels past length are skipped, and their output bytes keep whatever the
                    // previous frame left there.
                    if (index - offset >= length) {
                        continue;
                    }
                    // glReadPixels writes R, G, B, A bytes; read as a little-endian int that is
                    // 0xAABBGGRR.
                    final int p = pixels[index];
                    int r = p & 0xff;
                    final int g = (p >> 8) & 0xff;
                    int b = (p >> 16) & 0xff;
                    if (swapRedBlue) {
                        final int t = r;
                        r = b;
                        b = t;
                    }
                    // Fixed-point BT.601: white (255,255,255) gives (56100 + 128) >> 8 = 219, plus
                    // 16 = 235, and black gives 16.
                    output[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                    // Only the top-left pixel of each 2x2 block, counted in output order, sets the
                    // chroma; the other three pixels are ignored.
                    if ((x & 1) == 0 && (y & 1) == 0) {
                        final int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                        final int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                        // With chromaWidth 3, the pixel at x=4, y=2 writes chroma sample 1*3 + 2 =
                        // 5.
                        final int c = (y / 2) * chromaWidth + x / 2;
                        if (planar) {
                            output[ySize + c] = (byte) u;
                            output[ySize + chromaSize + c] = (byte) v;
                        } else {
                            // NV12 stores U then V as a pair, so sample c sits at byte 2c of the
                            // UV plane.
                            output[ySize + 2 * c] = (byte) u;
                            output[ySize + 2 * c + 1] = (byte) v;
                        }
                    }
                }
            }
        }

        @Override
        public byte[] getOutput() {
            return output;
        }

        @Override
        public void release() {
            // After release the output is null, so transform must not be called again.
            output = null;
        }
    }
}
