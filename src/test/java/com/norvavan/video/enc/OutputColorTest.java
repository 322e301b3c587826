package com.norvavan.video.enc;

import android.media.MediaCodecInfo;

import com.norvavan.video.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

/** The encoder's colour step: RGBA read back from GL (bottom row first) into the codec's YUV layout. */
@RunWith(RobolectricTestRunner.class)
public class OutputColorTest {
    // 0xAABBGGRR as glReadPixels leaves RGBA bytes in a little-endian int.
    private static final int RED = 0xff0000ff, GREEN = 0xff00ff00, BLUE = 0xffff0000, WHITE = 0xffffffff;

    private static byte[] convert(int colorFormat, int[] pixels) {
        FrameTransformer t = OutputColor.fromMediaCodecColorFormat(colorFormat)
                .createTransformer(RuntimeEnvironment.getApplication(),
                        FrameSourceFactory.create(new Size(4, 2), RuntimeEnvironment.getApplication()));
        t.transform(pixels, 0, pixels.length, true, false);
        return t.getOutput();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    @Test
    public void convertsFlippedRgbaToPlanarAndSemiPlanarYuv() {
        // GL rows, bottom first: (red, green, red, green), (blue, white, white, white).
        int[] frame = {RED, GREEN, RED, GREEN, BLUE, WHITE, WHITE, WHITE};
        // BT.601 limited-range Y, top row first after the flip; chroma from each 2x2 block's
        // top-left pixel: blue (U 240, V 110), white (U 128, V 128).
        byte[] y = {41, (byte) 235, (byte) 235, (byte) 235, 82, (byte) 144, 82, (byte) 144};
        assertArrayEquals(concat(y, new byte[]{(byte) 240, (byte) 128, 110, (byte) 128}),
                convert(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, frame));
        assertArrayEquals(concat(y, new byte[]{(byte) 240, 110, (byte) 128, (byte) 128}),
                convert(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, frame));
        assertNull(OutputColor.fromMediaCodecColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface));
    }
}
