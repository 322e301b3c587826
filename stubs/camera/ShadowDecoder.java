package stubs.camera;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.briverex.Decoder;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.CompositionTimeToSample;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.SampleTableBox;
import com.coremedia.iso.boxes.TimeToSampleBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.googlecode.mp4parser.util.Matrix;
import com.priberex.common.ffmpeg.HttpInput;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native FFmpeg decoder behind com.briverex.Decoder (its libraries can't load
 * here). Loading them is skipped; initDecoder probes the MP4 with isoparser, a file path or an
 * http:// URL (the camera's file server, read by byte ranges as FFmpeg reads it), and answers -1
 * when it can't be read; duration comes from mvhd, size and rotation from the video track's tkhd
 * (rotation as FFmpeg reports it: counter-clockwise, so a 90° tkhd matrix reads -90). Frames are
 * the video track's samples at their presentation times (stts + ctts over the media timescale),
 * read in presentation order; no H.264 is decoded: each frame is one reused ARGB_8888 Bitmap of
 * the probed size in one solid grey, handed to receiveFrame when asked for. seekToTimeUS reads the
 * last sync sample (stss) at or before the time, getNextFrame the frame after the last one read,
 * false at the end of the stream. No pixel layout is offered to the Surface path (the decoder falls
 * back to Bitmap output). Tests name it in @Config(shadows = ...).
 */
@Implements(Decoder.class)
public class ShadowDecoder {

    private static final Map<Integer, Probe> probes = new HashMap<>();
    private static int nextHandle = 1;

    @RealObject
    private Decoder realDecoder;

    private static class Probe {
        long durationUS, width, height, rotation, timescale = 1;
        long[] pts = new long[0];
        long[] syncPts = new long[0];
        int next = 0;
        long lastPts = 0;
        Bitmap frame;
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static synchronized int initDecoder(String url) {
        try (IsoFile iso = url.startsWith("http://") ? new IsoFile(new HttpInput(url)) : new IsoFile(url)) {
            MovieHeaderBox mvhd = iso.getMovieBox().getMovieHeaderBox();
            Probe probe = new Probe();
            probe.durationUS = mvhd.getDuration() * 1000000L / mvhd.getTimescale();
            for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
                if ("vide".equals(track.getMediaBox().getHandlerBox().getHandlerType())) {
                    TrackHeaderBox tkhd = track.getTrackHeaderBox();
                    probe.width = (long) tkhd.getWidth();
                    probe.height = (long) tkhd.getHeight();
                    Matrix m = tkhd.getMatrix();
                    probe.rotation = Matrix.ROTATE_90.equals(m) ? -90 : Matrix.ROTATE_180.equals(m) ? -180
                            : Matrix.ROTATE_270.equals(m) ? -270 : 0;
                    probe.timescale = track.getMediaBox().getMediaHeaderBox().getTimescale();
                    SampleTableBox stbl = track.getSampleTableBox();
                    long[] durations = TimeToSampleBox.blowupTimeToSamples(stbl.getTimeToSampleBox().getEntries());
                    int[] offsets = stbl.getCompositionTimeToSample() == null ? new int[durations.length]
                            : CompositionTimeToSample.blowupCompositionTimes(stbl.getCompositionTimeToSample().getEntries());
                    long[] sync = stbl.getSyncSampleBox() == null ? null : stbl.getSyncSampleBox().getSampleNumber();
                    probe.pts = new long[durations.length];
                    probe.syncPts = new long[sync == null ? durations.length : sync.length];
                    long dts = 0;
                    for (int i = 0, s = 0; i < durations.length; dts += durations[i++]) {
                        probe.pts[i] = dts + offsets[i];
                        if (sync == null || (s < sync.length && sync[s] == i + 1)) {
                            probe.syncPts[s++] = probe.pts[i];
                        }
                    }
                    Arrays.sort(probe.pts);
                    Arrays.sort(probe.syncPts);
                    break;
                }
            }
            probes.put(nextHandle, probe);
            return nextHandle++;
        } catch (Exception | Error e) {
            return -1;
        }
    }

    private synchronized Probe probe() {
        Probe probe = probes.get((Integer) ReflectionHelpers.getField(realDecoder, "nativePtr"));
        return probe == null ? new Probe() : probe;
    }

    /** Reads the frame at index i of the presentation order, handing its pixels over if wanted. */
    private boolean read(Probe probe, int i, boolean wantsBitmap) {
        if (i < 0 || i >= probe.pts.length) {
            return false;
        }
        probe.lastPts = probe.pts[i];
        probe.next = i + 1;
        if (wantsBitmap) {
            if (probe.frame == null) {
                probe.frame = Bitmap.createBitmap((int) probe.width, (int) probe.height, Bitmap.Config.ARGB_8888);
                probe.frame.eraseColor(Color.GRAY);
            }
            realDecoder.receiveFrame(probe.frame);
        }
        return true;
    }

    @Implementation
    protected long getDurationUS() {
        return probe().durationUS;
    }

    @Implementation
    protected int getWidth() {
        return (int) probe().width;
    }

    @Implementation
    protected int getHeight() {
        return (int) probe().height;
    }

    @Implementation
    protected double getRotation() {
        return probe().rotation;
    }

    @Implementation
    protected boolean getNextFrame(boolean wantsBitmap) {
        Probe probe = probe();
        return read(probe, probe.next, wantsBitmap);
    }

    @Implementation
    protected boolean seekToTimeUS(long timeUS, boolean wantsBitmap) {
        Probe probe = probe();
        if (probe.syncPts.length == 0) {
            return false;
        }
        int s = Arrays.binarySearch(probe.syncPts, timeUS * probe.timescale / 1000000L);
        long key = probe.syncPts[Math.max(0, s >= 0 ? s : -s - 2)];
        return read(probe, Arrays.binarySearch(probe.pts, key), wantsBitmap);
    }

    @Implementation
    protected long getLastReadPTS() {
        return probe().lastPts;
    }

    @Implementation
    protected long getLastReadTimeUS() {
        Probe probe = probe();
        return probe.lastPts * 1000000L / probe.timescale;
    }

    @Implementation
    protected double getAverageFrameRate() {
        Probe probe = probe();
        return probe.durationUS == 0 ? 0 : probe.pts.length * 1e6 / probe.durationUS;
    }

    @Implementation
    protected synchronized void release() {
        probes.remove((Integer) ReflectionHelpers.getField(realDecoder, "nativePtr"));
    }

    @Implementation
    protected void resetPixelFormatTransformer() {
    }

    @Implementation
    protected int setupPixelFormatTransformer() {
        return -1;
    }
}
