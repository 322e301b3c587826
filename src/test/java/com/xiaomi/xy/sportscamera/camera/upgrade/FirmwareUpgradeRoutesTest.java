/*
 * Follows three routes that end in a firmware download or the download screen: the settings'
 * firmware item through the device list, a connectivity broadcast handled by
 * CheckFirmwareUpgradeRecevier, and picking a home network on the camera Wi-Fi picker. setUp
 * starts a firmware server over a temporary folder holding 1.3.0 for SN1, points both service URLs
 * at it, records the camera at Z13_1.2.0 and joins the phone to HomeNet. tearDown stops the
 * server, clears the URLs and the firmware cache and deletes the download file.
 * assertDownloadHandedOn is the shared proof that a finished download reached FirmwareManager.
 */
package com.xiaomi.xy.sportscamera.camera.upgrade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvania.z13.activity.CameraUpgradeWaittingActivity;
import com.dorvania.z13.activity.CameraWiFiSelectActivity;
import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.activity.SettingActivity;
import com.dorvania.z13.module.AppConfig;
import com.dorvania.z13.module.FirmwareManager;
import com.dorvania.z13.recevier.CheckFirmwareUpgradeRecevier;
import com.priberex.common.util.Constant;
import com.priberex.common.util.PreferenceUtil;
import com.syvolin.camera.util.FirmwareCache;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.camera.FirmwareServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * Firmware routes into the upgrade: the device list from the app settings, the download on
 * joining a Wi-Fi (CheckFirmwareUpgradeRecevier), and the Wi-Fi picked for the upgrade. The
 * firmware server is the stand-in at the configured address, holding 1.3.0 for the camera SN1; a
 * finished download is handed to FirmwareManager, where the device tab and the push screen look
 * for it.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeRoutesTest {
    private static final byte[] FIRMWARE = "firmware-bytes".getBytes(StandardCharsets.UTF_8);
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FirmwareServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * A single-method interface so the waits can be written as lambdas.
     */
    private interface Check { boolean ok(); }

    /**
     * The condition is checked first, so a condition that already holds returns at once; otherwise
     * the main looper moves 10 ms and the thread sleeps 20 ms so background downloads can run,
     * with a 30-second wall-clock limit.
     */
    private static void await(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!check.ok()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
    }

    /** The phone is on the Wi-Fi network ssid, with no mobile data. */
    static void joinWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // The same BSSID as the HomeNet scan result in the picker test.
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // The mobile network info is cleared, so checks for mobile data find none.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    @Before
    public void setUp() throws Exception {
        // The server is given the parent folder, so SN1 is the camera's subfolder beneath it.
        File folder = new File(tmp.newFolder("firmware"), "SN1");
        folder.mkdirs();
        Files.write(new File(folder, "1.3.0.bin").toPath(), FIRMWARE);
        Files.write(new File(folder, "1.3.0.bin.txt").toPath(), "fixes".getBytes(StandardCharsets.UTF_8));
        server = new FirmwareServer(folder.getParentFile()).start(0);
        AppConfig.serviceUrlCn = server.baseUrl();
        AppConfig.serviceUrlUs = server.baseUrl();
        // The download target sits under the app's firmware folder, not the temporary one, which
        // is why tearDown deletes it.
        Constant.FIRMWARE_FILE_PATH = Constant.FIRMWARE_DIR + "firmware.bin";
        FirmwareManager.getInstance().setLastConnectCameraSN("SN1");
        FirmwareManager.getInstance().setCameraFirmwareVersion("SN1", "Z13_1.2.0");
        PreferenceUtil.getInstance().putString("model", "Z13");
        joinWifi("HomeNet");
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.serviceUrlCn = AppConfig.serviceUrlUs = null;
        FirmwareCache.getInstance(app).clear();
        // Needed because the rule does not cover this path; otherwise a file from one test would
        // already exist in the next.
        new File(Constant.FIRMWARE_FILE_PATH).delete();
    }

    /**
     * Checks three things: a file exists for SN1, the server version is recorded as 1.3.0, and the
     * file FirmwareManager returns holds the served bytes.
     */
    private static void assertDownloadHandedOn() throws Exception {
        assertTrue(FirmwareManager.isUpdateFileExist("SN1"));
        assertEquals("1.3.0", FirmwareManager.getInstance().getServerFirmwareVersion("SN1"));
        assertArrayEquals(FIRMWARE, Files.readAllBytes(FirmwareManager.getInstance().getDownloadFile("SN1").toPath()));
    }

    @Test
    public void settingsFirmwareUpgradeListsTheCameraDownloadsItsOfferThenSendsToConnectIt() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.llFwUpgrade).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // The list screen is built from the intent that settings started, so any extras it carries
        // are passed on.
        final CameraDeviceUpgradeActivity list = Robolectric.buildActivity(CameraDeviceUpgradeActivity.class, next).setup().get();
        final RecyclerView devices = list.findViewById(R.id.rvDevices);
        // Waits until the first row shows the server's offer; endsWith allows for text before the
        // version.
        await(() -> {
            View row = devices.getChildAt(0);
            return row != null && ((TextView) row.findViewById(R.id.tvServerVersion)).getText().toString().endsWith("1.3.0");
        });
        final View row = devices.getChildAt(0);
        assertEquals(list.getString(R.string.camera_connect_camera_1), ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        row.findViewById(R.id.btnUpgrade).performClick();
        // The reminder appears on the row once the download has finished.
        await(() -> devices.getChildAt(0).findViewById(R.id.tvUpdateRemind).getVisibility() == View.VISIBLE);
        assertDownloadHandedOn();
        // The reminder sends the user to MainActivity and closes the list.
        devices.getChildAt(0).findViewById(R.id.tvUpdateRemind).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void joiningAWifiDownloadsTheNewFirmwareOnceInTenMinutes() throws Exception {
        // The field is static (read and written on null), so it is reset to 0 to put the first
        // broadcast outside the ten-minute window whatever ran before.
        Field last = CheckFirmwareUpgradeRecevier.class.getDeclaredField("mLastCheckTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> FirmwareManager.isUpdateFileExist("SN1"));
        assertDownloadHandedOn();
        // a second Wi-Fi event within ten minutes checks nothing
        long checked = last.getLong(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // An unchanged time shows the receiver returned without recording a new check.
        assertEquals(checked, last.getLong(null));
    }

    @Test
    public void wifiPickedForTheUpgradeIsJoinedThenTheFirmwareDownloadOpens() throws Exception {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The phone starts on the camera's own network, which the picker must leave out.
        joinWifi("Z13_cam");
        shadowOf(wm).setScanResults(new java.util.ArrayList<>(Arrays.asList(
                ShadowScanResult.newInstance("Z13_cam", "aa:bb:cc:dd:ee:ff", "[WPA2-PSK]", -40, 2412),
                ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2-PSK]", -50, 2412))));
        // The saved configuration stores the SSID in quotes, as WifiConfiguration does, and that
        // quoted value is what the picker passes on.
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"HomeNet\"";
        wm.addNetwork(saved);
        final CameraWiFiSelectActivity select = Robolectric.buildActivity(CameraWiFiSelectActivity.class).setup().get();
        final ListView rows = select.findViewById(R.id.listView);
        // the header, then only the phone's networks: the camera's own is left out
        await(() -> rows.getAdapter().getCount() == 2);
        // Position 1 is the first row after the header, the HomeNet network; its view is built
        // fresh for the click.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(CameraUpgradeWaittingActivity.class.getName(), next.getComponent().getClassName());
        // The chosen saved configuration travels to the waiting screen as an extra.
        assertEquals("\"HomeNet\"", ((WifiConfiguration) next.getParcelableExtra("wifiConfiguration")).SSID);

        final CameraUpgradeWaittingActivity waiting = Robolectric.buildActivity(CameraUpgradeWaittingActivity.class, next).setup().get();
        // After a second still on the camera's Wi-Fi, the waiting screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(waiting.isFinishing());
        // Joining HomeNet is what lets the waiting screen finish and open the download screen.
        joinWifi("HomeNet");
        await(() -> waiting.isFinishing());
        assertEquals(FirmwareDownloadActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
    }
}
