package stubs.camera;

import com.briverex.AEDecoder;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native FFmpeg audio decoder behind com.briverex.AEDecoder (its libraries can't
 * load here). Loading them is skipped and no audio is decoded: initDecoder opens a file whose
 * length it can read (an MP4's mvhd, or an ADTS AAC stream's frames at 1024 samples each) and
 * answers -1 otherwise; its two number arguments are not used. decodeFrame hands decoded() the
 * next block of 1024 silent 16-bit mono samples at the asked rate (data size in bytes, time and
 * block length in microseconds) and answers -1 past the end. Tests name it in
 * {@code @Config(shadows = ...)}.
 */
@Implements(AEDecoder.class)
public class ShadowAEDecoder {
    private static final int BLOCK = 1024;
    private static final Map<Integer, long[]> streams = new HashMap<>(); // {durationUs, rate, positionUs}
    private static int nextHandle = 1;

    @RealObject
    private AEDecoder realDecoder;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static synchronized int initDecoder(String url, double from, double to, int sampleRate) {
        long durationUs;
        try (IsoFile iso = new IsoFile(url)) {
            MovieHeaderBox mvhd = iso.getMovieBox().getMovieHeaderBox();
            durationUs = mvhd.getDuration() * 1000000L / mvhd.getTimescale();
        } catch (Exception | Error notMp4) {
            durationUs = adtsDurationUs(url);
        }
        if (durationUs <= 0) {
            return -1;
        }
        streams.put(nextHandle, new long[]{durationUs, sampleRate, 0});
        return nextHandle++;
    }

    private static long adtsDurationUs(String url) {
        final int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
        try {
            byte[] b = Files.readAllBytes(new File(url).toPath());
            long us = 0;
            for (int i = 0; i + 7 <= b.length && (b[i] & 0xff) == 0xff && (b[i + 1] & 0xf0) == 0xf0; ) {
                us += BLOCK * 1000000L / rates[(b[i + 2] >> 2) & 0xf];
                i += ((b[i + 3] & 3) << 11) | ((b[i + 4] & 0xff) << 3) | ((b[i + 5] & 0xe0) >> 5);
            }
            return us;
        } catch (Exception e) {
            return -1;
        }
    }

    private synchronized long[] stream() {
        return streams.get((Integer) ReflectionHelpers.getField(realDecoder, "nativePtr"));
    }

    @Implementation
    protected int getSampleRate() {
        return (int) stream()[1];
    }

    @Implementation
    protected int getNumChannels() {
        return 1;
    }

    @Implementation
    protected long getDurationUs() {
        return stream()[0];
    }

    @Implementation
    protected long getTimeStampUS() {
        return stream()[2];
    }

    @Implementation
    protected void seekToTimeUs(long timeUs) {
        stream()[2] = Math.max(0, Math.min(timeUs, stream()[0]));
    }

    @Implementation
    protected int decodeFrame() {
        long[] s = stream();
        if (s[2] >= s[0]) {
            return -1;
        }
        long blockUs = BLOCK * 1000000L / s[1];
        long pts = s[2];
        s[2] += blockUs;
        realDecoder.decoded(ByteBuffer.allocateDirect(BLOCK * 2), BLOCK * 2, pts, blockUs);
        return 0;
    }

    @Implementation
    protected synchronized void release() {
        streams.remove((Integer) ReflectionHelpers.getField(realDecoder, "nativePtr"));
    }
}
