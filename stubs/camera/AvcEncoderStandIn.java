package stubs.camera;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's H.264 encoder (Robolectric's MediaCodec shadow has none that makes a
 * bit stream). install() offers an AVC encoder taking YUV 4:2:0 semi-planar frames up to 1280x720
 * (the largest export size); each frame that goes in comes out as the next picture of a small
 * H.264 stream made here (the test resource /video/clip.h264: SPS, PPS and a key frame first, then
 * P frames, up to 90), so the raw stream it writes is one that an MP4 muxer reads picture by
 * picture. The pixels are not looked at.
 */
public final class AvcEncoderStandIn {
    private AvcEncoderStandIn() {
    }

    public static void install() throws Exception {
        final List<byte[]> pictures = pictures();
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("standin.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720))
                        .setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
        // Robolectric looks the codec up by the name the app creates it by.
        ShadowMediaCodec.addEncoder("standin.avc.encoder", new ShadowMediaCodec.CodecConfig(1280 * 720 * 3 / 2, 4096,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    private int next;

                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        if (in.hasRemaining()) {
                            out.put(pictures.get(next++ % pictures.size()));
                            in.position(in.limit());
                        }
                    }
                }));
    }

    /** The stream cut before each picture's first slice; what precedes the key frame stays with it. */
    private static List<byte[]> pictures() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = AvcEncoderStandIn.class.getResourceAsStream("/video/clip.h264")) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        byte[] s = bytes.toByteArray();
        List<byte[]> pictures = new ArrayList<>();
        int start = 0;
        for (int i = 0; i + 3 < s.length; i++) {
            if (s[i] == 0 && s[i + 1] == 0 && s[i + 2] == 1) {
                int type = s[i + 3] & 0x1f;
                int at = i > 0 && s[i - 1] == 0 ? i - 1 : i;
                if ((type == 1 || type == 5) && at > start && containsSlice(s, start, at)) {
                    pictures.add(java.util.Arrays.copyOfRange(s, start, at));
                    start = at;
                }
            }
        }
        pictures.add(java.util.Arrays.copyOfRange(s, start, s.length));
        return pictures;
    }

    private static boolean containsSlice(byte[] s, int from, int to) {
        for (int i = from; i + 3 < to; i++) {
            if (s[i] == 0 && s[i + 1] == 0 && s[i + 2] == 1 && ((s[i + 3] & 0x1f) == 1 || (s[i + 3] & 0x1f) == 5)) {
                return true;
            }
        }
        return false;
    }
}
