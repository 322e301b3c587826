package com.xiaomi.xy.sportscamera.camera.connect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.sports.lib.CameraTestSupport;
import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.module.Setting;
import com.priberex.common.util.AppPrefs;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.camera.CameraStandIn;
import stubs.camera.ShadowAnts360Download;

/**
 * The device tab's connect screen with the phone on the camera's Wi-Fi: it starts the session
 * with the stand-in, loads the settings and returns RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAnts360Download.class)
public class CameraConnectScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraStandIn camera;
    private ActivityController<? extends Activity> screen;

    private interface Check { boolean ok(); }

    /** Waits on the stand-in's replies; the screen's own delays run on the test clock. */
    private static void await(Check check) throws InterruptedException {
        // The deadline is 30000 ms from the first call. When it passes, assertTrue fails the test
        // with "timed out" instead of looping forever.
        long end = System.currentTimeMillis() + 30000;
        while (!check.ok()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Before
    public void setUp() throws Exception {
        camera = CameraTestSupport.startCamera(tmp.newFolder("card"));
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("YDXJ_1234567");
        shadowOf(info).setBSSID("04:e6:76:00:00:01");
        shadowOf(wm).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // screen is assigned only inside the tests and camera only once setUp reaches that point,
        // so both are null-checked before being stopped.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (camera != null) {
            AntsSportsCameraSocketConnection.getInstance().stop();
            camera.stop();
        }
        // The connected flag is static and would otherwise stay true after the success test.
        CameraApplication.setCameraConnected(false);
    }

    @Test
    public void onTheCameraWifiTheScreenJoinsTheCameraAndReturnsOk() throws Exception {
        screen = Robolectric.buildActivity(CameraConnectActivity.class).setup();
        final Activity connect = screen.get();
        await(() -> connect.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());
        assertTrue(AntsSportsCameraSocketConnection.sessionStart);
        assertFalse(camera.requests(257).isEmpty());
        assertEquals("Z13", Setting.getInstance().get("model"));
        assertTrue(CameraApplication.isCameraConnected());
        assertTrue(CameraApplication.instance.isCameraReady());
    }

    /** With the phone's hotspot on, which this Android has no call to switch off, the screen still joins the camera. */
    @Test
    public void withTheHotspotOnTheScreenStillJoinsTheCamera() throws Exception {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The real service is kept so that the proxy can forward every call except
        // getWifiApEnabledState, which always answers 13.
        Object service = org.robolectric.util.ReflectionHelpers.getField(wm, "mService");
        org.robolectric.util.ReflectionHelpers.setField(wm, "mService", java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{android.net.wifi.IWifiManager.class}, // 13: WIFI_AP_STATE_ENABLED
                (proxy, method, args) -> method.getName().equals("getWifiApEnabledState") ? 13 : method.invoke(service, args)));
        screen = Robolectric.buildActivity(CameraConnectActivity.class).setup();
        final Activity connect = screen.get();
        await(() -> connect.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());
    }

    @Test
    public void offTheCameraWifiTwoCamerasInRangeAreListedToPickFrom() throws Exception {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Empty connection info, so the phone is not on any camera's Wi-Fi and the screen has to
        // offer the scanned cameras instead.
        shadowOf(wm).setConnectionInfo(ShadowWifiInfo.newInstance());
        shadowOf(wm).setScanResults(java.util.Arrays.asList(
                ShadowScanResult.newInstance("YDXJ_1234567", "04:e6:76:00:00:01", "[WPA2-PSK]", -40, 2412),
                ShadowScanResult.newInstance("YDXJ_7654321", "04:e6:76:00:00:02", "[WPA2-PSK]", -50, 2412)));
        screen = Robolectric.buildActivity(CameraConnectActivity.class).setup();
        android.widget.ListView list = screen.get().findViewById(com.xiaomi.xy.sportscamera.R.id.lvCameraList);
        // The wait ends at two rows, and the second row must name YDXJ_7654321, the network
        // scanned second at -50.
        await(() -> list.getChildCount() == 2);
        assertEquals("YDXJ_7654321", ((android.widget.TextView) list.getChildAt(1).findViewById(com.xiaomi.xy.sportscamera.R.id.tvWifiName)).getText().toString());
    }
}
