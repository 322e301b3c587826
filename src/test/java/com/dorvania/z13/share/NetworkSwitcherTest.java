/*
 * Drives the network switcher, which moves the phone between the camera's Wi-Fi and the internet,
 * on the main looper's clock. The shadow Wi-Fi and connectivity services stand in for the radio.
 * Each test steps time forward with advance() and reports results through one shared callback that
 * counts successes and failures. The switcher keeps its state in statics (camera-connected flags,
 * listeners, retry state, the saved device), so setUp resets all of them; otherwise one test's
 * leftovers would change the next.
 */
package com.dorvania.z13.share;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.dorvania.z13.activity.CameraApplication;
import com.syvolin.camera.AppFlags;
import com.syvolin.camera.devicedao.WifiCredentials;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Switching the phone between the camera's Wi-Fi and the internet. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSwitcherTest {
    /**
     * These counters are the only record of outcomes, and the assertions check exact counts.
     */
    private int successes, failures;
    private final NetworkSwitcher.SwitchCallback callback = new NetworkSwitcher.SwitchCallback() {
        public void onSwitchSuccess() {
            successes++;
        }

        public void onSwitchFailure() {
            failures++;
        }
    };
    private Activity activity;
    private WifiManager wifi;
    private ConnectivityManager cm;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both the application's flag and AppFlags are cleared, because the switcher reads and
        // sets both.
        CameraApplication.app.setCameraWifiConnected(false);
        AppFlags.cameraWifiConnected = false;
        NetworkSwitcher.listeners.clear();
        NetworkSwitcher.resetRetry();
        // The saved device's SSID "YDXJ_cam" is the name that joinsTheCameraWifi later reports as
        // joined.
        NetworkSwitcher.saveDevice(new WifiCredentials("cam-1", "YDXJ_cam", null));
    }

    /**
     * This runs every main-looper task due within the next ms milliseconds, which is how the
     * switcher's delayed joins and checks fire in the tests.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void setSsid(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private void setOnline(boolean online) {
        // Online means a connected Wi-Fi NetworkInfo; offline removes the active network entirely
        // (null).
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void alreadyOnTheCameraWifiSucceedsAtOnce() {
        CameraApplication.app.setCameraWifiConnected(true);
        // With the camera flag already set, success is reported at once, with no time advanced,
        // and the activity is finished.
        NetworkSwitcher.switchNetwork(activity, true, false, callback);
        assertEquals(1, successes);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void joinsTheCameraWifi() {
        NetworkSwitcher.switchNetwork(activity, false, false, callback);
        // The SSID is set only after the delayed join has started, so the switcher sees the camera
        // network appear while it is waiting.
        advance(300); // the join starts after 300 ms
        setSsid("YDXJ_cam");
        advance(1000);
        assertEquals(1, successes);
        assertTrue(AppFlags.cameraWifiConnected);
        assertTrue(CameraApplication.app.isCameraWifiConnected());
    }

    /** Time passes while the camera's network stays away (the phone keeps its home Wi-Fi). */
    private void advanceOffline(long ms) {
        // The SSID is set back to "home" every 100 ms, so a join attempt never sees the camera
        // network during the stretch.
        for (long t = 0; t < ms; t += 100) {
            setSsid("home");
            advance(100);
        }
    }

    @Test
    public void withoutDialogATimeoutRetriesUntilTheScreenCloses() {
        NetworkSwitcher.switchNetwork(activity, false, false, callback);
        // The assertions pin one failure by 15.6 s and a second by 31 s, so each attempt runs
        // about 15 s before it is reported and retried.
        advanceOffline(15600);
        assertEquals(1, failures); // each failed attempt is reported, then it tries again
        advanceOffline(15400);
        assertEquals(2, failures);
        // Once the screen is finishing, at most one attempt already under way may still report:
        // the count may reach 3 but no more, and no success ever comes.
        activity.finish();
        advanceOffline(31000);
        assertTrue(failures <= 3);
        assertEquals(0, successes);
    }

    @Test
    public void waitingForInternetChecksThreeTimes() {
        setOnline(false);
        NetworkSwitcher.waitForInternet(callback);
        advance(9100);
        assertEquals(1, failures); // ~9 s: three checks 3 s apart
        // A second wait starts after the first one failed; the network comes up 3 s in, and the
        // next 3 s check reports success.
        NetworkSwitcher.waitForInternet(callback);
        advance(3000);
        setOnline(true);
        advance(3100);
        assertEquals(1, successes);
        // A success on the internet side leaves the camera flag cleared.
        assertFalse(AppFlags.cameraWifiConnected);
    }
}
