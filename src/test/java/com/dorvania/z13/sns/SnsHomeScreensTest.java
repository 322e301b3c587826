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

/** The older home (index data, the Me page's sign-in result) and its video list against the community stand-in. */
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
