/*
 * Checks the library's camera rules without a device: size choice from parameter strings,
 * orientation angles to rotation buckets, abilities to capture functions, and the recording
 * timer's minimum duration. Cameras come from ShadowCamera entries that each test registers and
 * tearDown clears.
 */
package com.yi.libcamera;

import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import kotlin.Pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {

    @After
    public void tearDown() {
        // Clears the registered cameras so one test's cameras don't carry over to the next.
        ShadowCamera.clearCameraInfo();
    }

    /**
     * Registers id 0 as a back camera with the given sensor orientation and builds the config for
     * that id.
     */
    private static CameraConfig backCamera(int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(0, info);
        return new CameraConfig(0);
    }

    @Test
    public void previewSizeClosestRatioWidestVideoAt720() {
        CameraConfig config = backCamera(90);
        Camera.Parameters parameters = config.getCamera().getParameters();
        // Camera.Parameters parses these comma lists into its supported sizes.
        parameters.set("preview-size-values", "640x480,1280x720,1920x1080,800x600");
        parameters.set("video-size-values", "1920x1080,1280x720,960x720,640x480");
        parameters.set("picture-size-values", "4000x3000,3840x2160,1600x1200");
        // With the sensor at 90, ratios compare as width over height: 1280x720 and 1920x1080 are
        // both 1.778 against 16/9, while 640x480 and 800x600 are 1.333.
        Pair<Camera.Size, Camera.Size> sizes = new PreviewSizeSelector(config).invoke(parameters, 16f / 9f);
        // 16:9 preview: both 1280x720 and 1920x1080 match, the wider wins
        assertEquals(1920, parameters.getPreviewSize().width);
        assertEquals(1080, parameters.getPreviewSize().height);
        // video only from the 720-high sizes, closest ratio among them
        assertEquals(1280, sizes.getFirst().width);
        // Of the 720-high sizes, 1280x720 (1.778) beats 960x720 (1.333).
        assertEquals(720, sizes.getFirst().height);
        // picture: the closest ratio, set on the parameters too
        assertEquals(3840, sizes.getSecond().width);
        assertEquals(3840, parameters.getPictureSize().width);
        // nothing 720 high: the filter falls back to the whole list
        parameters.set("video-size-values", "640x480,1920x1080");
        // The whole list is used: 1920x1080 at 1.778 beats 640x480 at 1.333.
        assertEquals(1920, new PreviewSizeSelector(config).invoke(parameters, 16f / 9f).getFirst().width);
        assertTrue(Height720Filter.INSTANCE.invoke(sizes.getFirst()));
        // The chosen preview is 1080 high, so the 720 filter rejects it.
        assertFalse(Height720Filter.INSTANCE.invoke(parameters.getPreviewSize()));
    }

    @Test
    public void sensorAtZeroComparesHeightOverWidth() {
        CameraConfig config = backCamera(0);
        Camera.Parameters parameters = config.getCamera().getParameters();
        parameters.set("preview-size-values", "640x480,1280x720");
        parameters.set("picture-size-values", "640x480");
        // Here the ratio is height over width: 640x480 gives 0.75, an exact match, against 0.5625
        // for 1280x720.
        new PreviewSizeSelector(config).invoke(parameters, 0.75f);
        assertEquals(640, parameters.getPreviewSize().width);
    }

    @Test
    public void rotationFromOrientation() {
        assertEquals(Rotation.Portrait, RotationKt.toRotation(0));
        // 350 wraps to Portrait along with 0; 80 and 100 both give Landscape.
        assertEquals(Rotation.Portrait, RotationKt.toRotation(350));
        assertEquals(Rotation.Landscape, RotationKt.toRotation(80));
        assertEquals(Rotation.PortraitReversed, RotationKt.toRotation(190));
        assertEquals(Rotation.LandscapeReversed, RotationKt.toRotation(260));
        assertEquals(Rotation.Landscape, ToRotation.INSTANCE.invoke(100));
        // Landscape maps back to -90 as an orientation, but to 270 as a media rotation.
        assertEquals(-90, Rotation.Landscape.toOrientation());
        assertEquals(270, CameraKtKt.toMediaRotation(Rotation.Landscape));
        assertEquals(90, CameraKtKt.toMediaRotation(Rotation.LandscapeReversed));
    }

    @Test
    public void abilitiesPickTheFunction() {
        assertEquals(Function.Photo, Function.Companion.invoke(CameraAbility.Photo));
        assertEquals(Function.VideoAndPhoto, Function.Companion.invoke(CameraAbility.Video, CameraAbility.Photo));
        assertFalse(Function.Photo.contains(CameraAbility.Video));
        // A raw ability value is accepted too; 0x01 yields Video.
        assertEquals(Function.Video, Function.Companion.invoke(0x01));
    }

    @Test
    public void timerHoldsUntilTheMinimumDuration() throws Exception {
        TimeIndicators indicators = new TimeIndicators();
        // One TextView is built for each edge, in the order top, left, right, bottom.
        for (int i = 0; i < 4; i++) {
            TextView view = new TextView(RuntimeEnvironment.getApplication());
            if (i == 0) indicators.top = view;
            if (i == 1) indicators.left = view;
            if (i == 2) indicators.right = view;
            if (i == 3) indicators.bottom = view;
        }
        // Before any start, end returns null.
        assertNull(indicators.end());
        assertNotNull(indicators.start(Rotation.Portrait, 300L));
        // a second start while shown is ignored
        assertNull(indicators.start(Rotation.Landscape, 0L));
        // Right after a start with a 300 ms minimum, end still returns null.
        assertNull(indicators.end());
        // the time ticks on its own thread: end() holds until it has counted 300 ms
        Long elapsed = null;
        // Polls every 20 ms for up to 30 seconds until end returns the elapsed time.
        for (long end = System.currentTimeMillis() + 30000; elapsed == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            elapsed = indicators.end();
        }
        assertNotNull(elapsed);
        assertTrue(elapsed >= 300L);
        // hidden again: a new recording can start
        assertNotNull(indicators.start(Rotation.Portrait, 0L));
    }
}
