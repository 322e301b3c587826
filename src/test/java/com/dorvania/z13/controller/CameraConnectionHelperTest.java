/*
 * Tests the camera connection job of CameraConnectionHelper against a camera server that
 * CameraTestSupport starts on a temporary card folder. The phone's Wi-Fi is simulated through the
 * Wi-Fi and connectivity shadows. A test either lets the helper scan and then announces the join
 * with a connectivity broadcast, or calls startConnection while the phone is already on the
 * camera's network. The listener records each callback as a string in events, and await polls that
 * list while running the main looper. commands reads the msg_id of each JSON request the camera
 * received, in order, which the tests use to check the order and any skipped steps.
 */
package com.dorvania.z13.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.alvanex.devicedao.SportsCamera;
import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.sports.lib.CameraTestSupport;
import com.dorvania.z13.module.FirmwareManager;
import com.dorvania.z13.module.Setting;
import com.dorvania.z13.util.DBHelper;
import com.xiaomi.xy.sportscamera.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.camera.CameraStandIn;
import stubs.camera.ShadowAnts360Download;
import org.robolectric.annotation.Config;

/**
 * The connect job through CameraConnectionHelper against the camera stand-in: scan, join the
 * camera's Wi-Fi (the phone's Wi-Fi state from ShadowWifiManager), start the session, load the
 * settings, sync the clock, reset the viewfinder; and the branches on the way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAnts360Download.class)
public class CameraConnectionHelperTest {
    /**
     * The camera's network name and hardware address are shared by the scan results, the simulated
     * Wi-Fi connection and the stored camera.
     */
    private static final String SSID = "YDXJ_1234567";
    private static final String BSSID = "04:e6:76:00:00:01";

    /**
     * A new temporary folder is made for each test and removed afterwards, so every camera starts
     * with an empty card.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraStandIn camera;
    private Application app;
    private CameraConnectionHelper helper;
    /**
     * The listener appends to this list and await reads it; each test starts with it empty.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        camera = CameraTestSupport.startCamera(tmp.newFolder("card"));
        app = RuntimeEnvironment.getApplication();
        // Clearing DBHelper's static instance by reflection keeps the next DBHelper.create call
        // from reusing the helper left from an earlier test.
        Field f = DBHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        helper = new CameraConnectionHelper(app);
        // Each callback is recorded as a prefix ("success", "failed", "scan" and so on) plus its
        // detail, and await matches on the prefix.
        helper.setOnCameraConnectionListener(new CameraConnectionHelper.OnCameraConnectionListener() {
            public void searchTimeOut() { events.add("searchTimeOut"); }
            public void connectionTimeOut() { events.add("connectionTimeOut"); }
            public void connectionAuthenticateFailed(SportsCamera c) { events.add("auth"); }
            public void connectionSucess(SportsCamera c) { events.add("success " + c.getSsid()); }
            public void connectionFaild(boolean s, String msg) { events.add("failed " + msg); }
            public void scanCamera(List<ScanResult> list) { events.add("scan " + list.size()); }
            public void connectStateChange(String tips) { }
        });
    }

    @After
    public void tearDown() {
        helper.close();
        // The socket connection is a singleton, so it is stopped here to keep the next test from
        // inheriting this test's session.
        AntsSportsCameraSocketConnection.getInstance().stop();
        camera.stop();
    }

    /**
     * Both the WifiManager connection info and the connectivity manager's Wi-Fi state are set, so
     * the phone is joined to this network in both places.
     */
    private void joinWifi(String ssid, String bssid) {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(wm).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Callbacks are posted to the main looper, so each pass idles it before scanning events; after
     * 30 seconds the test fails and lists what arrived.
     */
    private void await(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String e : events) if (e.startsWith(prefix)) return;
            Thread.sleep(20);
        }
        fail("no " + prefix + " in " + events);
    }

    private List<Integer> commands() {
        List<Integer> ids = new ArrayList<>();
        // optInt returns 0 for a request that has no msg_id.
        for (JSONObject o : camera.received) ids.add(o.optInt("msg_id"));
        return ids;
    }

    @Test
    public void scanFindsTheKnownCameraJoinsItsWifiAndInitialisesTheCamera() throws Exception {
        // The stored camera, with its password, makes the scanned network a known camera.
        DBHelper.create(app).addCamera(new SportsCamera(BSSID, SSID, "1234567890"));
        // The phone starts on another network, so the helper has to join the camera's network
        // itself.
        joinWifi("HomeNet", "11:22:33:44:55:66");
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Only the second scan result matches the stored camera's BSSID.
        shadowOf(wm).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("HomeNet", "11:22:33:44:55:66", "", -40, 2412),
                ShadowScanResult.newInstance(SSID, BSSID, "[WPA2-PSK]", -60, 2412)));
        helper.startScanCamera();
        shadowOf(Looper.getMainLooper()).idle();
        // the known camera is joined: its network is added with the stored password
        assertEquals("\"" + SSID + "\"", wm.getConfiguredNetworks().get(0).SSID);
        // Nothing reaches the camera before the phone is actually on its network.
        assertTrue(commands().isEmpty());
        // the phone joins it; the helper checks SSID and BSSID before starting the session
        joinWifi(SSID, BSSID);
        // The connectivity broadcast is what makes the helper check the network it is now on.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("success");
        // Success can be reported before the later commands arrive, so the test polls until four
        // have come or 30 seconds pass.
        for (long end = System.currentTimeMillis() + 30000; commands().size() < 4 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // The session start (257) comes first, then 3, then the clock request 2, then 259.
        assertEquals(Arrays.asList(257, 3, 2, 259), commands().subList(0, 4));
        assertEquals("camera_clock", camera.requests(2).get(0).getString("type"));
        // The clock value has the form of a four-digit year, two-digit month and day, and a
        // two-digit hour, minute and second.
        assertTrue(camera.requests(2).get(0).getString("param").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("none_force", camera.requests(259).get(0).getString("param"));
        // The settings the camera returned are stored in the Setting singleton.
        assertEquals("1920x1080 60P 16:9", Setting.getInstance().get("video_resolution"));
        // The serial number of the camera last connected is recorded by FirmwareManager.
        assertEquals("Z22L561234567", FirmwareManager.getInstance().getLastConnectCameraSN());
        // After a successful connection the stored camera is marked as matched.
        assertTrue(DBHelper.create(app).isMatchedCamera(BSSID));
    }

    @Test
    public void aJoinedCameraIsNotReportedAsTimedOutLater() throws Exception {
        DBHelper.create(app).addCamera(new SportsCamera(BSSID, SSID, "1234567890"));
        joinWifi("HomeNet", "11:22:33:44:55:66");
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(Arrays.asList(ShadowScanResult.newInstance(SSID, BSSID, "[WPA2-PSK]", -60, 2412)));
        helper.startScanCamera();
        shadowOf(Looper.getMainLooper()).idle();
        joinWifi(SSID, BSSID);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("success");
        // Advancing the main looper's clock by 30 seconds runs any delayed timeout the helper left
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertFalse(events.toString(), events.contains("connectionTimeOut"));
    }

    @Test
    public void busyCameraSkipsTheClockAndNoPreviewSkipsTheViewfinder() throws Exception {
        // With the camera recording, the clock step is skipped, and with preview off, the
        // viewfinder step is skipped.
        camera.settings.put("app_status", "record");
        camera.settings.put("preview_status", "off");
        joinWifi(SSID, BSSID);
        // startConnection skips the scan because the phone is already on the camera's network.
        helper.startConnection(new SportsCamera(BSSID, SSID, "1234567890"));
        await("success");
        // Only the session start and command 3 are sent, so neither 2 nor 259 went out.
        assertEquals(Arrays.asList(257, 3), commands());
    }

    @Test
    public void sessionRefusedReportsItsMessage() throws Exception {
        // The camera answers the session start with error -3.
        camera.errors.put(257, -3);
        joinWifi(SSID, BSSID);
        helper.startConnection(new SportsCamera(BSSID, SSID, "1234567890"));
        await("failed");
        // The failure message for a refused session is a string resource, and it is the first
        // event recorded.
        assertEquals("failed " + app.getString(R.string.cant_start_session_failed_solution), events.get(0));
        // Error -3 is reported after one try without retrying.
        assertEquals(1, camera.requests(257).size());
    }

    @Test
    public void busyCameraIsRetriedThenReported() throws Exception {
        // Error -21 is the busy answer that the helper retries.
        camera.errors.put(257, -21);
        joinWifi(SSID, BSSID);
        helper.startConnection(new SportsCamera(BSSID, SSID, "1234567890"));
        await("failed");
        // Once the retries run out, the busy message is reported.
        assertEquals("failed " + app.getString(R.string.start_session_failed_in_systemBusy), events.get(0));
        // -21 is retried three times before it is reported
        assertEquals(1 + 3, camera.requests(257).size());
    }
}
