/*
 * Tests four start-up rules, each on its own. A stored event inside its time window holds the
 * splash until skip, and an ended one is dropped together with its image file. The response
 * callback is fed hand-built OkHttp responses directly and must tell success from failure. The
 * user session is followed through login, save and logout against its stored model. The event
 * tests seed the SyvoLinEevnts preferences and an empty image file by hand.
 */
package com.dorvania.z13.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.dorvania.z13.community.model.UserInfoModel;
import com.dorvania.z13.module.UserSession;
import com.dorvania.z13.util.EventManager;
import com.priberex.common.constants.ResponseCodeChecker;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.http.HttpUploader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the start rests on: the splash event, the response envelope, and the session. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {
    private Context context;
    private File eventImage;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // the splash asks for a new event in the background: nothing listens here
        ResponseCodeChecker.localServerUrl = "http://127.0.0.1:9";
        // The image path comes from EventManager itself, so the file seeded and checked here is
        // the one it reads and deletes.
        eventImage = new File(new EventManager(context).getImagePath());
    }

    /**
     * Writes a complete event whose start and end are epoch milliseconds and marks its image as
     * downloaded, which leaves the time window to decide whether the event applies.
     */
    private void storeEvent(long start, long end) throws Exception {
        eventImage.getParentFile().mkdirs();
        eventImage.createNewFile();
        SharedPreferences.Editor editor = context.getSharedPreferences("SyvoLinEevnts", 0).edit();
        editor.putString("Event_Name", "Summer");
        editor.putString("Event_Link_Url", "http://127.0.0.1:9/summer");
        editor.putString("Event_Image_Path", "http://127.0.0.1:9/summer.jpg");
        editor.putLong("Event_Start_Time", start);
        editor.putLong("Event_End_Time", end);
        editor.putBoolean("Event_Image_Downloaded", true);
        editor.commit();
    }

    @Test
    public void activeEventKeepsTheSplashUntilSkipped() throws Exception {
        long now = System.currentTimeMillis();
        // The window runs from one minute ago to one minute ahead, so now falls inside it.
        storeEvent(now - 60000, now + 60000);

        LogoSplashActivity splash = Robolectric.buildActivity(LogoSplashActivity.class).setup().get();
        // No activity has been started yet: the active event keeps the splash up instead of moving
        // on.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(View.VISIBLE, splash.btnSkip.getVisibility());

        splash.btnSkip.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void endedEventIsDroppedWithItsImage() throws Exception {
        long now = System.currentTimeMillis();
        // Both ends lie in the past, from two minutes to one minute ago, so the event has ended.
        storeEvent(now - 120000, now - 60000);

        assertFalse(new EventManager(context).loadEvent());
        // Loading an ended event also deletes its image file.
        assertFalse(eventImage.exists());
    }

    @Test
    public void successNeedsHttpOkAndASuccessCode() throws Exception {
        final List<String> got = new ArrayList<>();
        HttpCallback<String> callback = new HttpCallback<String>() {
            @Override
            public void onSuccessResponse(String result) {
                got.add("ok " + result);
            }

            @Override
            public void onError(String error) {
                got.add("fail " + error);
            }
        };
        // The judge is called directly with a null Call. Idling afterwards lets any results posted
        // to the main looper arrive, and they land in got in call order.
        HttpUploader.ResponseCallback judge = new HttpUploader.ResponseCallback(callback);
        // HTTP 200 with code 1 counts as success and hands over the raw body.
        judge.onResponse(null, response(200, "{\"code\":1,\"result\":5}"));
        // HTTP 200 with the login-required code is reported as an error.
        judge.onResponse(null, response(200, "{\"code\":" + ResponseCodeChecker.CODE_LOGIN_REQUIRED + "}"));
        // HTTP 500 fails even with a body code of 0, and the error carries that body.
        judge.onResponse(null, response(500, "{\"code\":0}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ok {\"code\":1,\"result\":5}", got.get(0));
        assertTrue(got.get(1).startsWith("fail "));
        assertTrue(ResponseCodeChecker.isTokenExpired(ResponseCodeChecker.CODE_LOGIN_REQUIRED));
        assertEquals("fail {\"code\":0}", got.get(2));
    }

    /**
     * Builds a minimal OkHttp response: Response.Builder needs a request, protocol, code and
     * message, so fixed values fill them.
     */
    private static Response response(int code, String body) {
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("m")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }

    @Test
    public void sessionFollowsLoginSaveAndLogout() {
        UserSession session = UserSession.getInstance();
        session.logout();
        assertFalse(session.isLoggedIn());
        String mid = session.getMid();
        // Once logged out, the session hands out a negative mid, and a second call returns the
        // same one.
        assertTrue(Long.parseLong(mid) < 0);
        assertEquals(mid, session.getMid());

        // A token reply carrying userId 42 logs the session in.
        session.getUserInfo().parseToken("{\"code\":0,\"result\":{\"userId\":42,\"tokenSecret\":\"s\","
                + "\"tokenData\":{\"token\":\"t\",\"expires\":1,\"pid\":2}}}");
        assertTrue(session.isLoggedIn());
        // The token is changed after parsing so the stored copy can be shown to be the saved one,
        // t2, and not the parsed t.
        session.getUserInfo().realmSet$token("t2");
        session.saveUserInfo();
        UserInfoModel.UserInfoRealm realm = new UserInfoModel.UserInfoRealm();
        UserInfoModel stored = realm.load();
        realm.close();
        assertEquals(42, stored.realmGet$userId());
        assertEquals("t2", stored.realmGet$token());

        session.logout();
        assertFalse(session.isLoggedIn());
        realm = new UserInfoModel.UserInfoRealm();
        // After logout the stored model reads back with userId 0.
        assertEquals(0, realm.load().realmGet$userId());
        realm.close();
    }
}
