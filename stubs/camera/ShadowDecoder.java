package stubs.camera;

import com.briverex.Decoder;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.googlecode.mp4parser.util.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native FFmpeg decoder behind com.briverex.Decoder (its libraries can't load
 * here). Loading them is skipped; initDecoder probes the MP4 with isoparser and answers -1 when
 * the file can't be read; duration comes from mvhd, size and rotation from the video track's tkhd
 * (rotation as FFmpeg reports it: counter-clockwise, so a 90° tkhd matrix reads -90). No pixels
 * are decoded: getNextFrame and seekToTimeUS answer false, and no pixel layout is offered (the
 * decoder falls back to Bitmap output). Tests name it in @Config(shadows = ...).
 */
@Implements(Decoder.class)
public class ShadowDecoder {

    private static final Map<Integer, long[]> probes = new HashMap<>();
    private static int nextHandle = 1;

    @RealObject
    private Decoder realDecoder;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static synchronized int initDecoder(String url) {
        try (IsoFile iso = new IsoFile(url)) {
            MovieHeaderBox mvhd = iso.getMovieBox().getMovieHeaderBox();
            long[] probe = {mvhd.getDuration() * 1000000L / mvhd.getTimescale(), 0, 0, 0};
            for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
                if ("vide".equals(track.getMediaBox().getHandlerBox().getHandlerType())) {
                    TrackHeaderBox tkhd = track.getTrackHeaderBox();
                    probe[1] = (long) tkhd.getWidth();
                    probe[2] = (long) tkhd.getHeight();
                    Matrix m = tkhd.getMatrix();
                    probe[3] = Matrix.ROTATE_90.equals(m) ? -90 : Matrix.ROTATE_180.equals(m) ? -180
                            : Matrix.ROTATE_270.equals(m) ? -270 : 0;
                    break;
                }
            }
            probes.put(nextHandle, probe);
            return nextHandle++;
        } catch (Exception | Error e) {
            return -1;
        }
    }

    private synchronized long probe(int index) {
        long[] probe = probes.get((Integer) ReflectionHelpers.getField(realDecoder, "nativePtr"));
        return probe == null ? 0 : probe[index];
    }

    @Implementation
    protected long getDurationUS() {
        return probe(0);
    }

    @Implementation
    protected int getWidth() {
        return (int) probe(1);
    }

    @Implementation
    protected int getHeight() {
        return (int) probe(2);
    }

    @Implementation
    protected double getRotation() {
        return probe(3);
    }

    @Implementation
    protected boolean getNextFrame(boolean wantsBitmap) {
        return false;
    }

    @Implementation
    protected boolean seekToTimeUS(long timeUS, boolean wantsBitmap) {
        return false;
    }

    @Implementation
    protected long getLastReadPTS() {
        return 0;
    }

    @Implementation
    protected long getLastReadTimeUS() {
        return 0;
    }

    @Implementation
    protected double getAverageFrameRate() {
        return 0;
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
