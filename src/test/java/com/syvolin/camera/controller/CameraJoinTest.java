package com.syvolin.camera.controller;

import static com.dorvania.sports.lib.CameraTestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.alvanex.devicedao.SportsCamera;
import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.sports.lib.CameraTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.camera.CameraStandIn;
import stubs.camera.ShadowAnts360Download;

/**
 * The connect screen's camera join (WifiConnectController's camera side) against the stand-in,
 * with the phone already on the camera's Wi-Fi: the session starts and the camera is reported
 * joined, or the camera's refusal is reported as a session failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAnts360Download.class)
public class CameraJoinTest {
    /**
     * The shadowed Wi-Fi reports this SSID, and the success test expects the joined callback to
     * carry exactly this name.
     */
    private static final String SSID = "YDXJ_1234567";
    private static final String BSSID = "04:e6:76:00:00:01";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraStandIn camera;
    private WifiConnectController controller;
    /**
     * Copy-on-write, so the listener can add entries from whatever thread delivers the callback
     * while await reads the list on the test thread.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        camera = CameraTestSupport.startCamera(tmp.newFolder("card"));
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SSID);
        shadowOf(info).setBSSID(BSSID);
        shadowOf(wm).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connection info alone is not enough here: the CONNECTED TYPE_WIFI network is also set,
        // and together they make isCameraWifiConnected return true in the first test.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        controller = new WifiConnectController(app);
        // Each callback becomes one string, such as "joined YDXJ_1234567" or "session failed
        // -1101", which the tests match exactly.
        controller.setListener(new WifiConnectController.ConnectListener() {
            @Override
            public void onConnectSucceeded(SportsCamera device, long duration) {
                calls.add("joined " + device.getSsid());
            }

            @Override
            public void onSessionFailed(boolean connectSocket, int errorCode, long duration) {
                calls.add("session failed " + errorCode);
            }
        });
    }

    @After
    public void tearDown() {
        controller.stop();
        // The connection is reached through the static getInstance rather than owned by the test,
        // so it is stopped here explicitly. This also covers sessionStart, which is read as a
        // static field.
        AntsSportsCameraSocketConnection.getInstance().stop();
        camera.stop();
    }

    @Test
    public void onTheCameraWifiTheSessionStartsAndTheCameraIsJoined() throws Exception {
        assertTrue(controller.isCameraWifiConnected());
        controller.startSession(false);
        await(() -> calls.contains("joined " + SSID));
        assertTrue(AntsSportsCameraSocketConnection.sessionStart);
        assertFalse(camera.requests(257).isEmpty());
    }

    @Test
    public void aRefusedSessionIsReportedAsASessionFailure() throws Exception {
        camera.errors.put(257, -3);
        controller.startSession(false);
        await(() -> calls.contains("session failed -1101"));
        assertFalse(AntsSportsCameraSocketConnection.sessionStart);
    }
}
