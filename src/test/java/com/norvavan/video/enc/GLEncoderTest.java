/*
 * Runs the export's encoder step on a 4 by 2 frame using Robolectric's codec shadows. A codec-list
 * entry advertises an AVC encoder with semi-planar YUV input, and a registered shadow encoder
 * copies each input buffer to its output unchanged. Three frames are read back and encoded, end of
 * stream is signalled until the callback reports it, and the raw file's length then shows how many
 * frame bytes reached the file.
 */
package com.norvavan.video.enc;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.norvavan.video.util.Size;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The single-clip export's encoder step: frames read back from GL go through the colour step into
 * the device's AVC encoder (a pass-through codec here) and out to the raw H.264 file.
 */
@RunWith(RobolectricTestRunner.class)
public class GLEncoderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clear() {
        // The shadows' codec registry and codec list are static, so both are cleared after each
        // test to keep this encoder out of other tests.
        ShadowMediaCodec.clearCodecs();
        ShadowMediaCodecList.reset();
    }

    @Test
    public void encodesReadBackFramesIntoTheRawStream() throws Exception {
        // A codec-list query sees this entry: an encoder for AVC whose only colour format is
        // semi-planar YUV 4:2:0.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("test.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 4, 2))
                        .setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
        // The input and output buffers are 12 bytes, one 4x2 YUV 4:2:0 frame (8 luma bytes plus 4
        // chroma bytes). Because the codec copies input to output, the file's bytes equal the
        // converted frames.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(12, 12,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }
                }));
        final Size size = new Size(4, 2);
        // The anonymous subclass's initializer sets the builder's fields before build is called.
        MediaEncoder encoder = new MediaEncoder.Builder() {{
            mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
            frameRate = 30f;
            bitrate = 1000;
            keyFrameInterval = 2;
            frameSize = FrameSourceFactory.create(size, RuntimeEnvironment.getApplication());
        }}.build(RuntimeEnvironment.getApplication());
        assertNotNull(encoder);
        File raw = new File(tmp.getRoot(), "raw.h264");
        final List<Boolean> eos = new ArrayList<>();
        // The callback collects end-of-stream flags, and the loop below keeps encoding until one
        // of them is true.
        GLEncoder glEncoder = GLEncoder.create(raw.getPath(), encoder, size, new rx.functions.Action1<Boolean>() {
            @Override
            public void call(Boolean e) {
                eos.add(e);
            }
        });
        glEncoder.start();
        for (int i = 0; i < 3; i++) {
            glEncoder.readPixels();
            glEncoder.encodeFrame(false);
        }
        // The loop does not assume that one call is enough: it repeats encodeFrame(true) until the
        // callback has reported true.
        while (!eos.contains(true)) {
            glEncoder.encodeFrame(true);
        }
        // Release comes after end of stream, so everything the codec produced has been written
        // before the file length is read.
        glEncoder.release();
        // 4x2 YUV 4:2:0 is 12 bytes a frame.
        assertEquals(3 * 12, raw.length());
    }
}
