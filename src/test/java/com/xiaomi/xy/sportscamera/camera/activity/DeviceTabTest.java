package com.xiaomi.xy.sportscamera.camera.activity;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.sports.lib.CameraTestSupport;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.activity.CameraConnectionActivityV2;
import com.dorvania.z13.activity.CameraSettingActivity;
import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.album.CameraAlbumActivity;
import com.dorvania.z13.album.LocalAlbumFragment;
import com.dorvania.z13.fragment.CustomChooseDialog;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.module.AppConfig;
import com.dorvania.z13.module.Setting;
import com.dorvania.z13.util.SmuggleChecker;
import com.syvolin.camera.ActionPrefix;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.connect.CameraConnectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import stubs.camera.CameraStandIn;
import stubs.camera.ShadowAnts360Download;

/**
 * The device tab (MainActivity's first page) with the phone on the camera stand-in's Wi-Fi: shown,
 * it opens the connect screen, and once that has joined the camera it shows and drives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAnts360Download.class)
public class DeviceTabTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraStandIn camera;
    private ActivityController<MainActivity> main;
    private CameraFragment tab;
    /**
     * Set only by joinWithNewFirmwareDownloaded; tearDown uses a null check to tell whether there
     * is a server, URLs and a downloaded file to undo.
     */
    private stubs.camera.FirmwareServer firmware;

    @Before
    public void setUp() throws Exception {
        camera = CameraTestSupport.startCamera(tmp.newFolder("card"));
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(camera.settings.get("wifi_ssid"));
        shadowOf(info).setBSSID("04:e6:76:00:00:01");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Searches MainActivity's support-fragment pages for the CameraFragment. If there are
        // several, the last one is kept, and tab stays null if there is none.
        for (android.support.v4.app.Fragment page : main.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof CameraFragment) tab = (CameraFragment) page;
        }
    }

    @After
    public void tearDown() {
        // Every test leaves main resumed, so this full pause, stop and destroy sequence is valid
        // from that state.
        main.pause().stop().destroy();
        AntsSportsCameraSocketConnection.getInstance().stop();
        camera.stop();
        // The statics from here on outlive the activity, and a test that changes them would
        // otherwise hand its camera, settings, markets or smuggle verdict to the next test.
        CameraApplication.setCameraConnected(false);
        Setting.getInstance().clear();
        AppConfig.z13Markets.clear();
        SmuggleChecker.getInstance().smuggled = false;
        if (firmware != null) {
            firmware.stop();
            // The service URLs go back to null and the downloaded firmware file is deleted, so a
            // later test cannot find an update file left behind.
            AppConfig.serviceUrlCn = AppConfig.serviceUrlUs = null;
            new java.io.File(com.priberex.common.util.Constant.FIRMWARE_FILE_PATH).delete();
        }
    }

    /** Waits with the app's clock running, so its own delays pass. */
    private static void awaitRunning(CameraTestSupport.Check check) throws InterruptedException {
        // Unlike the plain await, each poll first advances the main looper by 50 ms, so the app's
        // postDelayed work runs while the test waits.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return check.ok();
        });
    }

    /** The user shows the device tab; the connect screen it opens comes back with its result. */
    private int connectFromTheTab() throws Exception {
        main.get().selectTab(MainActivity.TAB_DEVICE);
        // Idling runs the work the tab posted on being shown, and that work is what records the
        // connect screen's start.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult next = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(CameraConnectActivity.class.getName(), next.intent.getComponent().getClassName());
        // 111 is the request code the tab's start is expected to use; the result is later fed back
        // under the same intent.
        assertEquals(111, next.requestCode);
        // Main is paused and stopped as it would be under the connect screen, and it is only
        // started and resumed after receiveResult. This keeps the device's order: result first,
        // then resume.
        main.pause().stop();
        ActivityController<CameraConnectActivity> connect = Robolectric.buildActivity(CameraConnectActivity.class, next.intent).setup();
        // The connect screen finishes itself after joining, possibly after its own delays, so the
        // wait advances the clock instead of only sleeping.
        awaitRunning(() -> connect.get().isFinishing());
        int result = shadowOf(connect.get()).getResultCode();
        connect.pause().stop().destroy();
        shadowOf(main.get()).receiveResult(next.intent, result, null);
        main.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /**
     * Depth-first search of the view tree. It returns the first TextView whose text equals text,
     * or null if none does. contentEquals compares by characters, so styled text also matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void onlyTheShownTabOpensTheConnectScreenAndLeavingItShowsTheAlbum() throws Exception {
        // Right after setup nothing has been started yet: the connect screen only opens once the
        // device tab is selected.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        main.get().selectTab(MainActivity.TAB_DEVICE);
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult next = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(CameraConnectActivity.class.getName(), next.intent.getComponent().getClassName());
        // Clearing the recorded starts ensures the final assertNull only sees a start caused by
        // the 1000 result.
        shadowOf(main.get()).clearNextStartedActivities();
        // Back on the connect screen answers 1000
        main.pause().stop();
        shadowOf(main.get()).receiveResult(next.intent, 1000, null);
        main.start().resume();
        // The 1000 result, which the connect screen gives on back, moves the pager to the album
        // tab and does not reopen the connect screen.
        assertEquals(MainActivity.TAB_ALBUM, main.get().viewPager.getCurrentItem());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    /** Without a camera the album tab's import opens the connect screen; once joined it goes on to the camera album. */
    @Test
    public void theAlbumsImportConnectsTheCameraThenOpensTheCameraAlbum() throws Exception {
        connectFromTheAlbumsImport();
    }

    @Test
    public void aCameraSoldForChinaJoinedThroughTheAlbumsImportGetsTheRegionTip() throws Exception {
        // This serial number, together with a market list naming this phone's country, is the case
        // in which the smuggle check is expected to flag the camera.
        camera.settings.put("serial_number", "Z13L608ACN1234567");
        com.priberex.common.util.AppPrefs.getInstance().putString("app_config", "{\"z13_market\":[\"" + Locale.getDefault().getCountry() + "\"]}");
        // The splash screen is built only for its start-up work, which loads the saved app_config
        // into AppConfig's market list.
        Robolectric.buildActivity(com.dorvania.z13.activity.LogoSplashActivity.class).setup();
        // The album screen is built from the intent the connect screen started, as the device
        // would open it.
        ActivityController<CameraAlbumActivity> album = Robolectric.buildActivity(CameraAlbumActivity.class, connectFromTheAlbumsImport()).setup();
        assertTrue(SmuggleChecker.getInstance().smuggled);
        assertTrue(showsRegionTip(album.get()));
        for (android.app.Fragment shown : album.get().getFragmentManager().getFragments()) { // its one button agrees and closes it
            if (shown instanceof CustomBottomDialogFragment) shown.getView().findViewById(R.id.middle_button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After the middle button is pressed, no CustomBottomDialogFragment is left in the album's
        // fragment manager.
        assertTrue(album.get().getFragmentManager().getFragments().stream().noneMatch(f -> f instanceof CustomBottomDialogFragment));
        album.pause().stop().destroy();
    }

    /** The album tab's import, with no camera joined: the connect screen joins the camera in range and opens the camera album. */
    private Intent connectFromTheAlbumsImport() throws Exception {
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(camera.settings.get("wifi_ssid"), "04:e6:76:00:00:01", "[WPA2-PSK]", -50, 2412)));
        for (android.support.v4.app.Fragment page : main.get().getSupportFragmentManager().getFragments()) {
            // Clicking tvLeftTitle on the local album page opens a CustomChooseDialog, which is
            // handled after the looper idles.
            if (page instanceof LocalAlbumFragment) page.getView().findViewById(R.id.tvLeftTitle).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (android.app.Fragment shown : main.get().getFragmentManager().getFragments()) {
            if (shown instanceof CustomChooseDialog) {
                ListView items = ((CustomChooseDialog) shown).getDialog().findViewById(R.id.lvItems);
                // The first entry of the choice dialog is the one this test takes as the import
                // from the camera.
                items.performItemClick(items.getChildAt(0), 0, 0);
            }
        }
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // This path starts CameraConnectionActivityV2 with a plain start, not for result, so there
        // is no result code to feed back.
        assertEquals(CameraConnectionActivityV2.class.getName(), next.getComponent().getClassName());
        main.pause().stop();
        // the guide seen before, no camera joined before (the earlier tests' store goes)
        com.priberex.common.util.PreferenceUtil.getInstance().putBoolean("AppFirstLoad", true);
        // DBHelper's static instance is private, so it is cleared through reflection, and the next
        // use creates a fresh store.
        java.lang.reflect.Field store = com.dorvania.z13.util.DBHelper.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        ActivityController<CameraConnectionActivityV2> connect = Robolectric.buildActivity(CameraConnectionActivityV2.class, next).setup();
        // the camera found in range
        ListView cameras = connect.get().findViewById(R.id.lvCameraList);
        // The adapter only appears once the screen has processed the scan, so the click waits for
        // it.
        awaitRunning(() -> cameras.getAdapter() != null);
        // The row view for position 0 is made from the adapter directly, because the list may not
        // have laid out any children yet.
        cameras.performItemClick(cameras.getAdapter().getView(0, null, cameras), 0, 0);
        awaitRunning(() -> connect.get().isFinishing());
        Intent album = shadowOf(connect.get()).getNextStartedActivity();
        assertEquals(CameraAlbumActivity.class.getName(), album.getComponent().getClassName());
        // which stays open on a camera taken as joined and ready
        assertTrue(CameraApplication.isCameraConnected() && CameraApplication.instance.isCameraReady());
        connect.pause().stop().destroy();
        // Main is resumed again so that tearDown's pause starts from a resumed activity.
        main.start().resume();
        return album;
    }

    @Test
    public void afterTheConnectTheTabSwitchesModeAndShoots() throws Exception {
        assertEquals(Activity.RESULT_OK, connectFromTheTab());
        View view = tab.getView();
        TextView resolution = view.findViewById(R.id.tvResolution);
        assertEquals("1920x1080 | 16:9 | 60P", resolution.getText().toString());
        view.findViewById(R.id.rlModelSwitch).performClick();
        await(() -> "capture".equals(camera.settings.get("system_mode")));
        assertEquals("4608x3456 | 4:3 | 16M", resolution.getText().toString());
        view.findViewById(R.id.rlRecordCapture).performClick();
        await(() -> !camera.requests(0x1000004).isEmpty());
        // In capture mode the shutter sends request 0x1000004, and the first such request carries
        // a param starting with "precise quality;".
        assertTrue(camera.requests(0x1000004).get(0).optString("param").startsWith("precise quality;"));
    }

    @Test
    public void theActionBarShowsTheCameraBatteryAndOpensItsSettingsWhoseUnbindShowsTheCamerasAnswer() throws Exception {
        camera.settings.put("btc_binded", "1"); // a Bluetooth remote bound to the camera
        connectFromTheTab();
        View decor = main.get().getWindow().getDecorView();
        assertTrue(main.get().getActionBar().isShowing());
        assertNotNull(withText(decor, "85%"));
        assertTrue(shadowOf(main.get()).getOptionsMenu().findItem(R.id.setting).isVisible());
        assertTrue(shadowOf(main.get()).clickMenuItem(R.id.setting));
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CameraSettingActivity.class.getName(), next.getComponent().getClassName());
        // the unbind row: the camera's notice of the unbind shows as the message
        ActivityController<CameraSettingActivity> settings = Robolectric.buildActivity(CameraSettingActivity.class, next).setup();
        ListView rows = settings.get().findViewById(R.id.listView);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows are found by optionName, not by position, and clicked with a null view at that
            // row's index.
            if ("btc_delete_all_binded_dev".equals(((CameraSettingActivity.SettingItem) rows.getAdapter().getItem(i)).optionName)) rows.performItemClick(null, i, i);
        }
        // The wait ends when the latest toast shows the unbind-succeeded text, which is the
        // camera's notice of the unbind.
        awaitRunning(() -> settings.get().getString(R.string.unbind_bluetooth_succeeded).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        settings.pause().stop().destroy();
    }

    @Test
    public void theCameraNoticesTheJoinAndTheDropReachTheScreensUnderTheirActionNames() throws Exception {
        // the service the tab's controller started runs, as the device runs it
        Intent started = shadowOf(main.get()).getNextStartedService();
        // The service class is resolved from the recorded intent's component name and only created
        // here; it is destroyed in finally even if an assertion fails.
        ServiceController<?> service = Robolectric.buildService(
                Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Service.class), started).create();
        try {
            connectFromTheTab();
            camera.notify("sd_card_status", "remove");
            await(() -> {
                for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    // ActionPrefix.withPrefix maps a notice name to the broadcast action. The
                    // first matching broadcast decides the result, so an SD-card notice with a
                    // different extra keeps the wait going.
                    if (ActionPrefix.withPrefix("sd_card_status").equals(sent.getAction())) {
                        return "remove".equals(sent.getStringExtra("current_operation_model"));
                    }
                }
                return false;
            });
            boolean joined = false;
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                // joined becomes true if any recorded broadcast has the camera_connected action,
                // in any position in the list.
                joined |= ActionPrefix.withPrefix("camera_connected").equals(sent.getAction());
            }
            assertTrue(joined);
            camera.stop(); // switched off: the session's connection drops
            await(() -> {
                for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    if (ActionPrefix.withPrefix("camera_disconnect").equals(sent.getAction())) return true;
                }
                return false;
            });
            // Once the disconnect broadcast is seen, the application's static connected flag must
            // be false again.
            assertFalse(CameraApplication.isCameraConnected());
        } finally {
            service.destroy();
        }
    }

    /** Whether the screen shows the region tip: the bottom panel with the smuggle tip's words. */
    private static boolean showsRegionTip(android.app.Activity screen) {
        // The tip is recognised by the message argument of a CustomBottomDialogFragment, not by
        // its class alone.
        return screen.getFragmentManager().getFragments().stream().anyMatch(shown -> shown instanceof CustomBottomDialogFragment
                && screen.getString(R.string.smuggle_tip).equals(shown.getArguments().getString("message")));
    }

    @Test
    public void aCameraSoldForChinaInAnotherMarketGetsTheRegionTip() throws Exception {
        camera.settings.put("serial_number", "Z13L608ACN1234567");
        // the remote config an earlier run saved, with this phone's market among the Z13's; the app's start loads it
        com.priberex.common.util.AppPrefs.getInstance().putString("app_config", "{\"z13_market\":[\"" + Locale.getDefault().getCountry() + "\"]}");
        Robolectric.buildActivity(com.dorvania.z13.activity.LogoSplashActivity.class).setup();
        connectFromTheTab();
        assertTrue(SmuggleChecker.getInstance().smuggled);
        assertTrue(showsRegionTip(main.get()));
    }

    @Test
    public void aZ16RecordingNamesItsTwoFilesAndTheFileButtonOpensThem() throws Exception {
        camera.settings.put("model", "Z16");
        connectFromTheTab();
        View tab = this.tab.getView();
        View shutter = tab.findViewById(R.id.rlRecordCapture);
        shutter.performClick();
        // The first click starts recording. The second click is held back until the record timer
        // shows and the shutter is enabled again, and it then stops the recording.
        await(() -> tab.findViewById(R.id.llNormalRecordTime).getVisibility() == View.VISIBLE && shutter.isEnabled());
        shutter.performClick();
        View files = tab.findViewById(R.id.ibFileManage);
        // When the recording is done, the file button's tag holds the thumbnail path. Clicking it
        // starts a preview whose JSON param is the main .mp4 path.
        await(() -> (CameraStandIn.CARD_ROOT + "100MEDIA/YDXJ0001_thm.mp4").equals(files.getTag()));
        files.performClick();
        android.content.Intent show = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(CameraStandIn.CARD_ROOT + "100MEDIA/YDXJ0001.mp4",
                new org.json.JSONObject(show.getStringExtra("PREVIEW_FILE_PARAM")).getString("param"));
    }

    /**
     * The app, on the home Wi-Fi after an earlier join of the camera (on its sw_version), downloads
     * the YDXJv22_1.3.0 offered for it; back on the camera's Wi-Fi the user shows the tab, which joins.
     */
    private void joinWithNewFirmwareDownloaded() throws Exception {
        String sn = camera.settings.get("serial_number");
        // The offer sits in firmware/<serial number>, and the server serves the parent folder, so
        // the firmware is listed under this camera's serial.
        java.io.File offer = tmp.newFolder("firmware", sn);
        java.nio.file.Files.write(new java.io.File(offer, "YDXJv22_1.3.0.bin").toPath(), new byte[]{1, 3});
        // Port 0 lets the server take a free port, and baseUrl then gives the address both service
        // URLs point to.
        firmware = new stubs.camera.FirmwareServer(offer.getParentFile()).start(0);
        AppConfig.serviceUrlCn = AppConfig.serviceUrlUs = firmware.baseUrl();
        com.dorvania.z13.module.FirmwareManager.getInstance().setLastConnectCameraSN(sn); // what the earlier join left
        // Recording the serial and firmware version gives the app a camera to check for updates
        // while the phone is on another network.
        com.dorvania.z13.module.FirmwareManager.getInstance().setCameraFirmwareVersion(sn, camera.settings.get("sw_version"));
        WifiInfo wifi = ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        shadowOf(wifi).setSSID("HomeNet"); // the phone joins the home Wi-Fi: the app fetches the firmware
        // The receiver's private static mLastCheckTime is zeroed through reflection before the
        // connectivity broadcast is sent.
        java.lang.reflect.Field checked = com.dorvania.z13.recevier.CheckFirmwareUpgradeRecevier.class.getDeclaredField("mLastCheckTime");
        checked.setAccessible(true);
        checked.setLong(null, 0);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The wait ends once FirmwareManager reports the update file for this serial as present.
        awaitRunning(() -> com.dorvania.z13.module.FirmwareManager.isUpdateFileExist(sn));
        // The SSID goes back to the camera's before the join, so the tab's connect screen sees the
        // phone on the camera's Wi-Fi.
        shadowOf(wifi).setSSID(camera.settings.get("wifi_ssid"));
        connectFromTheTab();
    }

    /** A camera on legacy firmware, its new firmware downloaded on the home Wi-Fi after an earlier join, is offered the upgrade once as it joins. */
    @Test
    public void aLegacyCameraWhoseFirmwareTheAppDownloadedIsOfferedTheUpgradeOnce() throws Exception {
        camera.settings.put("sw_version", "YDXJv22_1.0.9");
        joinWithNewFirmwareDownloaded();
        // Counts the one-button bottom dialogs whose right button reads upgrade_at_once. The test
        // needs a count, not just a match, to prove the prompt appears only once.
        java.util.function.LongSupplier prompts = () -> main.get().getFragmentManager().getFragments().stream().filter(f -> f instanceof CustomBottomDialogFragment
                && f.getArguments().getBoolean("one_button") && main.get().getString(R.string.upgrade_at_once).equals(f.getArguments().getString("right_button"))).count();
        awaitRunning(() -> prompts.getAsLong() > 0);
        // The number of type-1 requests so far; waiting for a larger count shows the resumed tab
        // queried the camera again.
        int asked = camera.requests(1).size();
        main.pause().resume(); // the tab asks the camera's state again
        awaitRunning(() -> camera.requests(1).size() > asked);
        // Ten rounds of a real 50 ms sleep plus 50 ms of looper time give the reply on the socket
        // thread time to arrive and be handled.
        for (int i = 0; i < 10; i++) { // its answer comes over the socket
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Even after the second state query, there is exactly one upgrade prompt.
        assertEquals(1, prompts.getAsLong());
    }

    /** The camera stand-in on its own firmware (YDXJv22_1.2.13_build-20150825), a newer one downloaded, is offered the regular upgrade as it joins. */
    @Test
    public void aCameraWhoseNewerFirmwareTheAppDownloadedIsOfferedTheUpgrade() throws Exception {
        joinWithNewFirmwareDownloaded();
        // The regular offer has two buttons, next_time on the left and upgrade_at_once on the
        // right.
        awaitRunning(() -> main.get().getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CustomBottomDialogFragment
                && main.get().getString(R.string.next_time).equals(f.getArguments().getString("left_button"))
                && main.get().getString(R.string.upgrade_at_once).equals(f.getArguments().getString("right_button"))));
    }

    /** A quick record made from a live view opened over the tab opens its share screen once: the tab, away, does not open one too. */
    @Test
    public void aQuickRecordMadeWhileTheTabIsAwayOpensNoShareScreenFromTheTab() throws Exception {
        connectFromTheTab();
        // Only starts after this point count toward the final assertNull.
        shadowOf(main.get()).clearNextStartedActivities();
        main.pause().stop(); // a live view comes over the tab, and records
        camera.notify("start_quick_record", null);
        camera.notify("video_record_complete", CameraStandIn.CARD_ROOT + "100MEDIA/YDXJ0001.mp4");
        // Forty rounds of 50 ms real sleep and 50 ms looper time let both notices arrive over the
        // socket and be handled while main is stopped.
        for (int i = 0; i < 40; i++) { // the notices come over the socket
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        // Main is resumed so that tearDown's pause and stop begin from a resumed activity.
        main.start().resume();
    }
}

