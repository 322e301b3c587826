package stubs.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.googlecode.mp4parser.util.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the platform's frame grab, MediaMetadataRetriever, whose native side Robolectric
 * lacks (its own shadow answers only what a test registers). The data source is a file path; the
 * metadata (video width, height and rotation, duration in ms, has-video) is read from the MP4 with
 * isoparser; a frame asked for is a picture of the video's size, or of the size asked, in one
 * grey, as ShadowDecoder gives (no H.264 is decoded); a file without a video track gives no
 * metadata and no frame. Tests name it in @Config(shadows = ...).
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowFrameRetriever {
    private String path;

    @Implementation
    protected void setDataSource(String path) {
        this.path = path;
    }

    @Implementation
    protected String extractMetadata(int key) {
        try (IsoFile iso = new IsoFile(path)) {
            for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
                if ("vide".equals(track.getMediaBox().getHandlerBox().getHandlerType())) {
                    TrackHeaderBox tkhd = track.getTrackHeaderBox();
                    MovieHeaderBox mvhd = iso.getMovieBox().getMovieHeaderBox();
                    switch (key) {
                        case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                            return String.valueOf((int) tkhd.getWidth());
                        case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                            return String.valueOf((int) tkhd.getHeight());
                        case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                            Matrix m = tkhd.getMatrix();
                            return Matrix.ROTATE_90.equals(m) ? "90" : Matrix.ROTATE_180.equals(m) ? "180" : Matrix.ROTATE_270.equals(m) ? "270" : "0";
                        case MediaMetadataRetriever.METADATA_KEY_DURATION:
                            return String.valueOf(mvhd.getDuration() * 1000 / mvhd.getTimescale());
                        case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                            return "yes";
                        default:
                            return null;
                    }
                }
            }
        } catch (Exception | Error unreadable) {
            // no MP4 here: nothing is known
        }
        return null;
    }

    @Implementation
    protected byte[] getEmbeddedPicture() {
        return null;
    }

    /** A frame of the given size, or of the video's where none is given; null without a video track. */
    private Bitmap frame(int width, int height) {
        String w = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        if (w == null) {
            return null;
        }
        Bitmap frame = Bitmap.createBitmap(width > 0 ? width : Integer.parseInt(w),
                height > 0 ? height : Integer.parseInt(extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        return frame;
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
        return frame(0, 0);
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        return frame(0, 0);
    }

    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height, MediaMetadataRetriever.BitmapParams params) {
        return frame(width, height);
    }
}
