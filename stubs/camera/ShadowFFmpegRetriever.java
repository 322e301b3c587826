package stubs.camera;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Stand-in for FFmpegMediaMetadataRetriever's native FFmpeg side (its JNI libraries do not load on
 * this machine): the library loads nothing, the data source is taken as given, no metadata is
 * known, and each frame asked for is a plain 64x36 picture whose colour follows the frame's time,
 * so the video collages have distinct frames to compose. Tests name it in @Config(shadows = ...).
 */
@Implements(FFmpegMediaMetadataRetriever.class)
public class ShadowFFmpegRetriever {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb((int) (timeUs / 1000 % 256), 96, 160));
        return frame;
    }
}
