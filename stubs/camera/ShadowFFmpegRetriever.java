package stubs.camera;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.priberex.common.ffmpeg.HttpInput;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Stand-in for FFmpegMediaMetadataRetriever's native FFmpeg side (its JNI libraries do not load on
 * this machine): the library loads nothing, the data source (a file or an http:// URL) is kept,
 * no metadata is known, and each frame asked for is a plain picture of the video's size, read
 * from the MP4's video track with isoparser (by byte ranges for a URL), whose colour follows the
 * frame's time, so the video collages have distinct frames to compose; a source without a video
 * track gives no frame. Tests name it in @Config(shadows = ...).
 */
@Implements(FFmpegMediaMetadataRetriever.class)
public class ShadowFFmpegRetriever {
    private String path;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void setDataSource(String path) {
        this.path = path;
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        try (DataSource in = path.startsWith("http://") ? new HttpInput(path) : new FileDataSourceImpl(path);
             IsoFile iso = new IsoFile(in)) {
            for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
                if ("vide".equals(track.getMediaBox().getHandlerBox().getHandlerType())) {
                    TrackHeaderBox tkhd = track.getTrackHeaderBox();
                    Bitmap frame = Bitmap.createBitmap((int) tkhd.getWidth(), (int) tkhd.getHeight(), Bitmap.Config.ARGB_8888);
                    frame.eraseColor(Color.rgb((int) (timeUs / 1000 % 256), 96, 160));
                    return frame;
                }
            }
        } catch (Exception | Error unreadable) {
            // no MP4 here: no frame
        }
        return null;
    }
}
