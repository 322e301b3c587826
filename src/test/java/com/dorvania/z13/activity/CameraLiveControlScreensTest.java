/*
 * Drives the camera screens under Robolectric, with ShadowAnts360Download installed, against a
 * camera from CameraTestSupport.startCamera. Before each test that camera gets a fresh temporary
 * card folder. setUp also clears DBHelper's static instance, so each test gets a new database
 * helper. Screens are loaded by class name through screen() and opened through start(), which
 * records a teardown for each. tearDown runs those teardowns before stopping the socket connection
 * and the camera. Tests that need a live link call startSession and wait for the sessionStart
 * flag. Checks then wait, through await, on what the camera recorded: the requests it received per
 * command and its settings map.
 */
package com.dorvania.z13.activity;

import static com.dorvania.sports.lib.CameraTestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.alvanex.devicedao.SportsCamera;
import com.dorvania.sports.lib.AmbaCommand;
import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.sports.lib.CameraTestSupport;
import com.dorvania.z13.util.DBHelper;
import com.priberex.common.util.AppPrefs;
import com.xiaomi.xy.sportscamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.Collections;

import stubs.camera.CameraStandIn;
import stubs.camera.ShadowAnts360Download;

/**
 * The connect screen, the live view, the camera settings, the camera Wi-Fi screen, the
 * notification relay and the firmware push against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAnts360Download.class)
public class CameraLiveControlScreensTest {
    /**
     * One SSID and BSSID serve for the saved camera, the phone's connection info and the scan
     * results, so the app sees the saved camera as both nearby and joined.
     */
    private static final String SSID = "YDXJ_1234567";
    private static final String BSSID = "04:e6:76:00:00:01";
    /**
     * Prefix of the screens' class names; screen() and the intent checks append the simple name.
     */
    private static final String PKG = "com.dorvania.z13.activity.";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraStandIn camera;
    /**
     * Teardown actions in the order they were added, from start() and the notification service
     * test.
     */
    private final java.util.List<Runnable> closers = new java.util.ArrayList<>();

    /**
     * Builds the activity and runs it through setup(), then records its pause, stop and destroy,
     * so screens left open are closed before the camera goes away.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        final org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        closers.add(() -> c.pause().stop().destroy());
        return c.get();
    }

    /**
     * Looks the screen up by name under PKG at run time; an unknown name yields null instead of
     * throwing.
     */
    private static Class<? extends Activity> screen(String name) {
        try {
            return Class.forName(PKG + name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        camera = CameraTestSupport.startCamera(tmp.newFolder("card"));
        // Clears DBHelper's private static instance by reflection, so DBHelper.create builds a new
        // helper for this test instead of reusing one kept from an earlier test.
        Field f = DBHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() {
        // Every closer runs; a RuntimeException from one is swallowed so the rest, and the camera
        // shutdown, still happen.
        for (Runnable r : closers) {
            try {
                r.run();
            } catch (RuntimeException ignored) {
            }
        }
        // Null only if setUp failed before the camera was started.
        if (camera != null) {
            // The connection from getInstance() is shared across tests, so it is stopped along
            // with the camera.
            AntsSportsCameraSocketConnection.getInstance().stop();
            camera.stop();
        }
    }

    @Test
    public void connectScreenJoinsTheKnownCameraThenLiveViewRecordsAndSettingsLoadAndOpenTheirPanels() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppPrefs.getInstance().putBoolean("AppFirstLoad", true);
        // The camera is saved by BSSID with its SSID, so the connect screen can find it among the
        // known cameras.
        DBHelper.create(app).addCamera(new SportsCamera(BSSID, SSID, "1234567890"));
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SSID);
        shadowOf(info).setBSSID(BSSID);
        // The phone is reported as joined to the camera's network; the scan lists it at -50 dBm on
        // 2412 MHz, and the Wi-Fi network is marked connected.
        shadowOf(wm).setConnectionInfo(info);
        shadowOf(wm).setScanResults(Collections.singletonList(ShadowScanResult.newInstance(SSID, BSSID, "[WPA2-PSK]", -50, 2412)));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        final Activity connect = start(screen("CameraConnectionActivityV2"), null);
        // The connect screen finishes once it is done; await polls until then, and the one intent
        // it started must be the live view.
        await(() -> connect.isFinishing());
        Intent live = shadowOf(connect).getNextStartedActivity();
        assertEquals(PKG + "CameraMainControlActivityV3", live.getComponent().getClassName());

        final Activity liveView = start(screen("CameraMainControlActivityV3"), live);
        // video_resolution "1920x1080 60P 16:9" shows as size | ratio | rate
        final android.widget.TextView resolution = liveView.findViewById(R.id.tvResolution);
        await(() -> "1920x1080 | 16:9 | 60P".equals(resolution.getText().toString()));
        liveView.findViewById(R.id.ibRecordCapture).performClick();
        // the screen takes the record as started (and the button as stop) once the camera's answer is in
        await(() -> !camera.requests(AmbaCommand.AMBA_RECORD_START).isEmpty() && "record".equals(camera.settings.get("app_status")) && liveView.findViewById(R.id.ibRecordCapture).isSelected());
        liveView.findViewById(R.id.ibRecordCapture).performClick();
        // The second press stops the recording: the stop request, app_status back to idle and the
        // button no longer selected must all be seen.
        await(() -> !camera.requests(AmbaCommand.AMBA_RECORD_STOP).isEmpty() && "idle".equals(camera.settings.get("app_status")) && !liveView.findViewById(R.id.ibRecordCapture).isSelected());

        liveView.findViewById(R.id.ibCameraSetting).performClick();
        // The settings press may start other screens first, so intents are drained until one whose
        // class name ends in CameraSettingActivity; running out leaves null and fails the assert.
        Intent settings = shadowOf(liveView).getNextStartedActivity();
        while (settings != null && !settings.getComponent().getClassName().endsWith("CameraSettingActivity")) {
            settings = shadowOf(liveView).getNextStartedActivity();
        }
        assertNotNull(settings);
        final Activity settingScreen = start(screen("CameraSettingActivity"), settings);
        // The settings screen is taken as loaded once a get-setting request has arrived and the
        // latest one asks for camera_clock.
        await(() -> !camera.requests(AmbaCommand.AMBA_GET_SETTING).isEmpty() && "camera_clock".equals(camera.requests(AmbaCommand.AMBA_GET_SETTING).get(camera.requests(AmbaCommand.AMBA_GET_SETTING).size() - 1).optString("type")));
        // a value row opens its panel: row 3 (video resolution) the wheel picker, row 1 (video quality) the selector
        android.widget.ListView rows = settingScreen.findViewById(R.id.listView);
        rows.performItemClick(null, 3, 3);
        await(() -> panelView(settingScreen, R.id.wheelView) != null);
        // a value tapped on the wheel and confirmed goes to the camera
        ((android.view.ViewGroup) panelView(settingScreen, R.id.wheelView)).getChildAt(6).performClick(); // 720P(1280x720) 60p 16:9
        panelView(settingScreen, R.id.right_button).performClick();
        // The camera's stored value must change from its 1080 setting to the 720 entry picked on
        // the wheel.
        await(() -> "1280x720 60P 16:9".equals(camera.settings.get("video_resolution")));
        rows.performItemClick(null, 1, 1);
        // Row 1 opens a panel holding a list view rather than the wheel.
        await(() -> panelView(settingScreen, R.id.listView) != null);
    }

    @Test
    public void cameraListShowsOnlyCamerasAndASavedPasswordConnectsAtOnce() {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Two networks are in the scan; only the one whose SSID is the camera's must appear in the
        // list.
        shadowOf(wm).setScanResults(new java.util.ArrayList<>(java.util.Arrays.asList(
                ShadowScanResult.newInstance("HomeNet", "11:22:33:44:55:66", "[WPA2-PSK]", -40, 2412),
                ShadowScanResult.newInstance(SSID, BSSID, "[WPA2-PSK]", -50, 2412))));
        // A password saved for the camera's SSID makes a tap go straight to the connect screen,
        // carrying ssid and password as extras.
        com.dorvania.z13.util.WifiPreferenceUtil.getInstance().putWifi(SSID, "secret99");
        Activity list = start(screen("CameraListActivity"), null);
        // Idling lets the list fill from the scan before its rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView rows = list.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PKG + "CameraConnectionActivityV2", next.getComponent().getClassName());
        assertEquals(SSID, next.getStringExtra("ssid"));
        assertEquals("secret99", next.getStringExtra("password"));
    }

    @Test
    public void liveViewOpenedInLandscapeOpensAndClosesWithoutACrash() throws Exception {
        startSession();
        // The +land qualifier switches the device to landscape before the live view is built; the
        // test passes if create through destroy throws nothing.
        RuntimeEnvironment.setQualifiers("+land");
        // Built directly rather than through start(), since it is torn down on the same line.
        Robolectric.buildActivity(screen("CameraMainControlActivityV3"), null).setup().pause().stop().destroy();
    }

    /** The view with that id in the panel (a DimPanelFragment) shown over the screen, or null. */
    private static android.view.View panelView(Activity screen, int id) {
        // Pending fragment transactions are run first so a panel just shown is found; the first
        // added DimPanelFragment whose view holds the id is used.
        screen.getFragmentManager().executePendingTransactions();
        for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
            if (f instanceof com.dorvania.z13.fragment.DimPanelFragment && f.isAdded() && f.getView() != null
                    && f.getView().findViewById(id) != null) return f.getView().findViewById(id);
        }
        return null;
    }

    private void startSession() throws InterruptedException {
        // A helper built with null starts the session with the camera, then the static
        // sessionStart flag is polled until it turns true.
        new com.dorvania.sports.lib.AmbaCommandHelper(null).startSession();
        await(() -> AntsSportsCameraSocketConnection.sessionStart);
    }

    @Test
    public void notificationServiceRelaysCameraEventsAsBroadcastsAndReportsTheLostSession() throws Exception {
        startSession();
        // The service is loaded by name and only created; its destroy goes into closers so
        // tearDown ends it.
        final org.robolectric.android.controller.ServiceController<? extends android.app.Service> service =
                Robolectric.buildService(Class.forName(PKG + "CameraNotificationService").asSubclass(android.app.Service.class)).create();
        closers.add(() -> service.destroy());
        final android.app.Application app = RuntimeEnvironment.getApplication();
        // Each camera notification must come back as an app-wide broadcast: photo_taken as
        // action_photo_taken, and sd_card_status remove as action_sdcard_remove.
        camera.notify("photo_taken", "/tmp/fuse_d/DCIM/100MEDIA/YDXJ0001.jpg");
        camera.notify("sd_card_status", "remove");
        await(() -> {
            java.util.List<String> actions = new java.util.ArrayList<>();
            for (Intent i : shadowOf(app).getBroadcastIntents()) actions.add(i.getAction());
            return actions.contains("action_photo_taken") && actions.contains("action_sdcard_remove");
        });
        // the camera goes away: the failure screen opens over the home screen
        camera.stop();
        await(() -> {
            // peek leaves the intent queued, so the check can be repeated until an intent with
            // wifichanged set to true appears.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getBooleanExtra("wifichanged", false);
        });
    }

    @Test
    public void cameraWifiNameAndPasswordAreSetThenItsWifiRestarts() throws Exception {
        startSession();
        Context app = RuntimeEnvironment.getApplication();
        // The saved camera and the current connection share one BSSID; the last check reads the
        // saved record back by that key.
        DBHelper.create(app).addCamera(new SportsCamera(BSSID, SSID, "1234567890"));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SSID);
        shadowOf(info).setBSSID(BSSID);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        final Activity wifi = start(screen("CameraWifiSettingActivity"), null);
        ((android.widget.EditText) wifi.findViewById(R.id.etSSID)).setText("YDXJ_garage");
        ((android.widget.EditText) wifi.findViewById(R.id.etPassWord)).setText("abcdefgh");
        // Save opens a confirm dialog; after idling, the last DialogFragment in the manager is
        // taken and its right button confirms.
        wifi.findViewById(R.id.btnRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DialogFragment confirm = null;
        for (android.app.Fragment f : wifi.getFragmentManager().getFragments()) {
            if (f instanceof android.app.DialogFragment) confirm = (android.app.DialogFragment) f;
        }
        confirm.getView().findViewById(R.id.right_button).performClick();
        // Once the single restart-Wi-Fi request has arrived, the new name and password must
        // already be in the camera's settings.
        await(() -> camera.requests(AmbaCommand.AMBA_RESTART_WIFI).size() == 1);
        assertEquals("YDXJ_garage", camera.settings.get("wifi_ssid"));
        assertEquals("abcdefgh", camera.settings.get("wifi_password"));
        // The app also rewrites the saved camera's SSID, looked up by BSSID, possibly after the
        // restart, so it is awaited.
        await(() -> "YDXJ_garage".equals(DBHelper.create(app).getSportsCameraByKey(BSSID).getSsid()));
    }

    @Test
    public void upgradeRefusedForLowBatteryShowsWhy() throws Exception {
        startSession();
        // A battery level of 20 is below the 50 percent that the expected message names, so the
        // start press must be refused with that text as the latest toast.
        camera.settings.put("battery", "20");
        Activity upgrade = start(screen("CameraUpgradeSuccessActivity"), null);
        upgrade.findViewById(R.id.btnStartUpgrade).performClick();
        await(() -> upgrade.getString(R.string.battery_lower_than_50_percent).equals(
                String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // The firmware-update request is still sent exactly once, so the refusal is shown after
        // the camera has been asked.
        assertEquals(1, camera.requests(AmbaCommand.AMBA_FW_UPDATE).size());
    }
}
