package com.dorvania.z13.sns;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvania.z13.activity.SnsHomeActivity;
import com.dorvania.z13.activity.SnsVideoMoreActivity;
import com.dorvania.z13.community.CommunityTestBase;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The older home (H1 job 4: index data, the Me page's sign-in result) and its video list (H1 job 48) against the community stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SnsHomeScreensTest extends CommunityTestBase {

    @Test
    public void homeOpensOnTheFoundPageWhichAsksForTheIndexData() throws Exception {
        Robolectric.buildActivity(SnsHomeActivity.class).setup();
        waitFor(() -> "/index/allData".equals(server.lastPath));
    }

    @Test
    public void mePagesSignInResultLogsTheHomeIn() throws Exception {
        com.dorvania.z13.module.UserManager.getInstance().getUser().setAccessToken(null); // the singleton keeps an earlier test's sign-in
        SnsHomeActivity home = Robolectric.buildActivity(SnsHomeActivity.class).setup().get();
        click(home.findViewById(R.id.tvMe));
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) click(f.getView().findViewById(R.id.ivUser));
        }
        org.robolectric.shadows.ShadowActivity.IntentForResult signIn = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(signIn.intent, com.xiaomi.account.openauth.AuthorizeActivity.RESULT_SUCCESS, new Intent().putExtra("code", "oauth-1"));
        waitFor(() -> !android.text.TextUtils.isEmpty(com.dorvania.z13.module.UserManager.getInstance().getUser().getAccessToken()));
        assertTrue(server.requests.contains("GET /user/login"));
        assertTrue(com.dorvania.z13.module.UserManager.getInstance().getUser().getUserNickName().startsWith("sns"));
    }

    /** The Found page's list of the bound cameras' Wi-Fi (nothing in the built app shows it). */
    @Test
    public void boundCamerasWifiListSlidesInAndListsTheBoundCameraNearby() throws Exception {
        SnsHomeActivity home = Robolectric.buildActivity(SnsHomeActivity.class).setup().get();
        com.dorvania.z13.util.DBHelper.create(home).addCamera(new com.alvanex.devicedao.SportsCamera("04:e6:76:00:00:01", "YDXJ_1234567", "1234567890"));
        shadowOf((android.net.wifi.WifiManager) home.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE))
                .setScanResults(new java.util.ArrayList<>(java.util.Arrays.asList(
                        org.robolectric.shadows.ShadowScanResult.newInstance("YDXJ_1234567", "04:e6:76:00:00:01", "[WPA2-PSK]", -40, 2412),
                        org.robolectric.shadows.ShadowScanResult.newInstance("YDXJ_7654321", "04:e6:76:00:00:02", "[WPA2-PSK]", -40, 2412))));
        com.dorvania.z13.fragment.CameraWiFiListDialogFragment list = new com.dorvania.z13.fragment.CameraWiFiListDialogFragment();
        list.show(home);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        android.widget.ListView rows = list.getView().findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.tvTitle).getVisibility());
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void videoListAsksForPageOneOfItsTypeAndShowsTheErrorPageWhenRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnsVideoMoreActivity.class)
                .putExtra("typeId", 3L).putExtra("name", "Travel");
        Activity activity = Robolectric.buildActivity(SnsVideoMoreActivity.class, intent).setup().get();
        assertEquals("Travel", ((android.widget.TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        waitFor(() -> "/video/levelPage".equals(server.lastPath));
        assertTrue(server.lastQuery, server.lastQuery.contains("typeId=3") && server.lastQuery.contains("page=1"));
        View noNet = activity.findViewById(R.id.noNetPage);
        waitFor(() -> noNet.getVisibility() == View.VISIBLE);
    }
}
