package stubs.camera;

import android.media.MediaPlayer;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.TrackBox;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone's media player, android.media.MediaPlayer, on Robolectric's own shadow
 * (whose video size stays 0x0): the video size is that of the MP4 file it plays, read from its
 * video track's header with isoparser (0x0 without a video track), as the device's player reports
 * it. Tests name it in @Config(shadows = ...).
 */
@Implements(MediaPlayer.class)
public class ShadowPhoneMediaPlayer extends ShadowMediaPlayer {
    @Implementation
    protected int getVideoWidth() {
        return size(true);
    }

    @Implementation
    protected int getVideoHeight() {
        return size(false);
    }

    private int size(boolean width) {
        try (IsoFile iso = new IsoFile((String) ReflectionHelpers.getField(getDataSource(), "dataSource"))) {
            for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
                if ("vide".equals(track.getMediaBox().getHandlerBox().getHandlerType())) {
                    return (int) (width ? track.getTrackHeaderBox().getWidth() : track.getTrackHeaderBox().getHeight());
                }
            }
        } catch (Exception | Error unreadable) {
            // no MP4 file here: no video size is known
        }
        return 0;
    }
}
