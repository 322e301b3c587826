/*
 * Tests that drive LandscapeCameraControlActivity against a CameraStandIn, with the camera's
 * settings copied into the Setting singleton before the screen opens. Volume keys start and stop a
 * record or take a photo depending on system_mode. A record's time is polled with
 * AMBA_GET_RECORD_TIME, a delayed capture notice shows a countdown, and the preview size follows
 * the resolution's ratio. Each test runs in this order: setUp (camera, cleared notification
 * handlers, session), open(), the checks, then tearDown. tearDown destroys the screen's controller
 * and the activity before stopping the connection and the camera.
 */
package com.dorvania.z13.activity;

import static com.dorvania.sports.lib.CameraTestSupport.await;
import static org.junit.Assert.*;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvania.sports.lib.AmbaCommand;
import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.sports.lib.CameraTestSupport;
import com.dorvania.z13.module.Setting;
import com.xiaomi.xy.sportscamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stubs.camera.CameraStandIn;

/**
 * The landscape preview against the camera stand-in: the volume keys shoot in the camera's mode,
 * the record time and a self-timer's countdown show, and the preview takes the camera's ratio.
 */
@RunWith(RobolectricTestRunner.class)
public class LandscapeCameraControlTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraStandIn camera;
    /**
     * Set only by open(); tearDown checks it for null in case a test never opened the screen.
     */
    private ActivityController<LandscapeCameraControlActivity> screen;

    @Before
    public void setUp() throws Exception {
        camera = CameraTestSupport.startCamera(tmp.newFolder("card"));
        // controllers other tests left registered would also hear this camera's record start
        Field handlers = AntsSportsCameraSocketConnection.class.getDeclaredField("notificationHandlers");
        // The handler list is not public, so it is reached by reflection and cast to a List.
        handlers.setAccessible(true);
        ((List<?>) handlers.get(AntsSportsCameraSocketConnection.getInstance())).clear();
        new AmbaCommandHelper(null).startSession();
        // Screens must not open before the static session flag is up.
        await(() -> AntsSportsCameraSocketConnection.sessionStart);
    }

    /** The camera's settings as the connect flow leaves them, then the screen. */
    private LandscapeCameraControlActivity open() {
        // Every camera setting is copied into Setting so the screen reads the same mode and
        // resolution that the camera holds.
        for (Map.Entry<String, String> e : camera.settings.entrySet()) {
            Setting.getInstance().update(e.getKey(), e.getValue());
        }
        screen = Robolectric.buildActivity(LandscapeCameraControlActivity.class).setup();
        return screen.get();
    }

    private static boolean volumeKey(LandscapeCameraControlActivity a, int key) {
        // onKeyDown is called directly so its return value shows whether the screen consumed the
        // key.
        return a.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    @After
    public void tearDown() {
        if (screen != null) {
            // The controller is destroyed first so its timers stop before the activity goes
            // through its teardown.
            screen.get().cameraController.destroy();
            screen.pause().stop().destroy();
        }
        AntsSportsCameraSocketConnection.getInstance().stop();
        camera.stop();
    }

    @Test
    public void volumeKeysStartAndStopARecordWhoseTimeShowsThenQuitCloses() throws Exception {
        LandscapeCameraControlActivity a = open();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // "1920x1080 60P 16:9" fills the width at 16:9
        ViewGroup.LayoutParams preview = a.findViewById(R.id.landscape_camera_control_preview).getLayoutParams();
        int width = a.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, preview.width);
        // The width comes from display metrics and the height from integer division: a width of
        // 480 gives 270.
        assertEquals(9 * width / 16, preview.height);

        // In video mode, volume down starts a record.
        assertTrue(volumeKey(a, KeyEvent.KEYCODE_VOLUME_DOWN));
        await(() -> "record".equals(camera.settings.get("app_status")));
        TextView recordTime = a.findViewById(R.id.fullscreen_record_time);
        // The record time shows as mm:ss, so any of the first ten seconds reads "00:0d", e.g.
        // "00:03".
        await(() -> recordTime.getText().toString().matches("00:0\\d"));
        assertFalse(camera.requests(AmbaCommand.AMBA_GET_RECORD_TIME).isEmpty());

        assertTrue(volumeKey(a, KeyEvent.KEYCODE_VOLUME_UP));
        await(() -> camera.requests(AmbaCommand.AMBA_RECORD_STOP).size() == 1 && "idle".equals(camera.settings.get("app_status")));
        // Stopping the record must not have taken a photo as well.
        assertTrue(camera.requests(AmbaCommand.AMBA_TAKE_PHOTO_WITH_MODE).isEmpty());

        a.findViewById(R.id.fullscreen_quit).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void inCaptureModeAVolumeKeyTakesAPhotoAndThePreviewIs4By3() throws Exception {
        // Changed before open() so the capture mode is copied into Setting.
        camera.settings.put("system_mode", "capture");
        LandscapeCameraControlActivity a = open();
        // "16M (4608x3456 4:3)" fills the height at 4:3
        ViewGroup.LayoutParams preview = a.findViewById(R.id.landscape_camera_control_preview).getLayoutParams();
        int height = a.getResources().getDisplayMetrics().heightPixels;
        assertEquals(height, preview.height);
        // Width is 4 × height / 3 with integer division: a height of 320 gives 426.
        assertEquals(4 * height / 3, preview.width);

        assertTrue(volumeKey(a, KeyEvent.KEYCODE_VOLUME_UP));
        await(() -> camera.requests(AmbaCommand.AMBA_TAKE_PHOTO_WITH_MODE).size() == 1);
        // The param joins quality and delay with ";", and "off" means no self-timer.
        assertEquals("precise quality;off", camera.requests(AmbaCommand.AMBA_TAKE_PHOTO_WITH_MODE).get(0).optString("param"));
        assertTrue(camera.requests(AmbaCommand.AMBA_RECORD_START).isEmpty());
    }

    @Test
    public void aSelfTimerTheCameraStartsShowsItsCountdown() throws Exception {
        LandscapeCameraControlActivity a = open();
        // the camera reports a self-timer as a normal capture with a delay
        camera.notify("start_photo_capture", "precise quality;3s");
        TextView countdown = a.findViewById(R.id.fullscreen_capture_timer_countdown);
        // A 3 s delay counts down through the digits 0 to 3.
        await(() -> countdown.getText().toString().matches("[0-3]"));
    }

    @Test
    public void aCaptureNoticeSwitchesTheControllerToCaptureMode() throws Exception {
        LandscapeCameraControlActivity a = open();
        // The callback is called directly, as a capture notice from the camera would call it.
        a.onCameraStateChanged("capture");
        // The switch shows up as the camera's own system_mode changing.
        await(() -> "capture".equals(camera.settings.get("system_mode")));
    }

    @Test
    public void pausingStopsTheRecordTimePollAndResumingPollsAgain() throws Exception {
        LandscapeCameraControlActivity a = open();
        volumeKey(a, KeyEvent.KEYCODE_VOLUME_DOWN);
        await(() -> !camera.requests(AmbaCommand.AMBA_GET_RECORD_TIME).isEmpty());
        screen.pause();
        // screens that earlier tests left alive may poll the same camera, so this screen's own poll is looked at:
        // cancelled, it has no run left
        Object timer = org.robolectric.util.ReflectionHelpers.getField(a.cameraController, "recordTimerTask");
        // TimerTask.cancel returns false when the task was already cancelled, so false shows that
        // the pause stopped this screen's poll.
        assertFalse(org.robolectric.util.ReflectionHelpers.<java.util.TimerTask>getField(timer, "task").cancel());
        // Counted after the pause, so any growth must come from the resumed poll.
        int polls = camera.requests(AmbaCommand.AMBA_GET_RECORD_TIME).size();
        screen.resume();
        await(() -> camera.requests(AmbaCommand.AMBA_GET_RECORD_TIME).size() > polls);
    }
}
