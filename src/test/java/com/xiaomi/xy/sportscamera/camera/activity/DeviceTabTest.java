package com.xiaomi.xy.sportscamera.camera.activity;

import static com.dorvania.sports.lib.CameraTestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.sports.lib.CameraTestSupport;
import com.dorvania.z13.activity.MainActivity;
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

import java.util.Map;

import stubs.camera.CameraStandIn;

/**
 * The device tab (MainActivity's first page) against the camera stand-in once a session is up and
 * the settings are loaded: it shows the camera's live state and drives the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {
    private static final String PAGE = "com.xiaomi.xy.sportscamera.camera.activity.CameraFragment";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraStandIn camera;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        camera = CameraTestSupport.startCamera(tmp.newFolder("card"));
        new AmbaCommandHelper(null).startSession();
        await(() -> AntsSportsCameraSocketConnection.sessionStart);
        // the connect flow has loaded all settings (3); the battery is left for the tab to ask
        Setting.getInstance().clear();
        for (Map.Entry<String, String> e : camera.settings.entrySet()) {
            if (!"battery".equals(e.getKey())) {
                Setting.getInstance().update(e.getKey(), e.getValue());
            }
        }
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (camera != null) {
            AntsSportsCameraSocketConnection.getInstance().stop();
            camera.stop();
        }
    }

    private View openDeviceTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().selectTab(MainActivity.TAB_DEVICE);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : main.get().getSupportFragmentManager().getFragments()) {
            if (PAGE.equals(page.getClass().getName())) {
                return page.getView();
            }
        }
        fail("no device tab");
        return null;
    }

    @Test
    public void withoutASessionTheTabOpensTheConnectScreen() throws Exception {
        AntsSportsCameraSocketConnection.getInstance().stop();
        await(() -> !AntsSportsCameraSocketConnection.sessionStart);
        openDeviceTab();
        org.robolectric.shadows.ShadowActivity.IntentForResult next =
                shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals("com.xiaomi.xy.sportscamera.camera.connect.CameraConnectActivity",
                next.intent.getComponent().getClassName());
        assertEquals(111, next.requestCode);
    }

    @Test
    public void deviceTabShowsTheCameraLiveState() throws Exception {
        View tab = openDeviceTab();
        // the battery is asked of the camera (13) and kept
        await(() -> !camera.requests(13).isEmpty() && "85".equals(Setting.getInstance().get("battery")));
        assertEquals("1920x1080 | 16:9 | 60P", ((TextView) tab.findViewById(R.id.tvResolution)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.svPreview).getVisibility());
    }

    @Test
    public void recordButtonStartsRecordingOnTheCamera() throws Exception {
        View tab = openDeviceTab();
        tab.findViewById(R.id.rlRecordCapture).performClick();
        await(() -> !camera.requests(513).isEmpty() && "record".equals(camera.settings.get("app_status")));
        await(() -> tab.findViewById(R.id.llNormalRecordTime).getVisibility() == View.VISIBLE);
        // the camera counts in real time: a slow machine may already show the first second
        String time = ((TextView) tab.findViewById(R.id.tvNormalRecordTime)).getText().toString();
        assertTrue(time, time.matches("00:0\\d"));
    }

    @Test
    public void aZ16RecordingNamesItsTwoFilesAndTheFileButtonOpensThem() throws Exception {
        camera.settings.put("model", "Z16");
        Setting.getInstance().update("model", "Z16");
        View tab = openDeviceTab();
        View shutter = tab.findViewById(R.id.rlRecordCapture);
        shutter.performClick();
        await(() -> tab.findViewById(R.id.llNormalRecordTime).getVisibility() == View.VISIBLE && shutter.isEnabled());
        shutter.performClick();
        View files = tab.findViewById(R.id.ibFileManage);
        await(() -> (CameraStandIn.CARD_ROOT + "100MEDIA/YDXJ0001_thm.mp4").equals(files.getTag()));
        files.performClick();
        android.content.Intent show = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(CameraStandIn.CARD_ROOT + "100MEDIA/YDXJ0001.mp4",
                new org.json.JSONObject(show.getStringExtra("PREVIEW_FILE_PARAM")).getString("param"));
    }
}

