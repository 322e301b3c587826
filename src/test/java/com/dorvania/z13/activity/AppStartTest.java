/*
 * Drives the app's start-up path under Robolectric against a local community server. Before each
 * test the server is started and its base URL is stored in the static
 * ResponseCodeChecker.localServerUrl. That store happens before any screen or API call runs, and
 * the server is stopped after each test. One test checks the Application singleton and that the
 * splash starts MainActivity and finishes. It then checks that MainActivity opens on the album tab
 * with its community pages laid out, and moves to the home tab on a click. The other tests check
 * that a saved config with a null android version still reaches MainActivity, and that a session
 * the server has expired leads to both MainActivity and the login screen and ends the session.
 */
package com.dorvania.z13.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dorvania.z13.community.CommunityFragment;
import com.dorvania.z13.community.MenuLeftFragment;
import com.dorvania.z13.community.ProfileFragment;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.UserSession;
import com.priberex.common.constants.ResponseCodeChecker;
import com.priberex.common.http.HttpCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.community.CommunityServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts: the Application is made, the splash hands on to MainActivity, and its tabs work. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * A new server per test, so tokens or state from one test never reach the next.
     */
    private CommunityServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed to start, so the URL is read back from the running server rather than
        // built here.
        server = new CommunityServer().start(0);
        ResponseCodeChecker.localServerUrl = server.baseUrl();
    }

    /**
     * Assigned only in splashHandsOnToMainWithItsTabs, and JUnit makes a new instance per test, so
     * it is null in the other tests; stopServer checks for that.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> mainScreen;

    @After
    public void stopServer() {
        // its device tab's controller would hear the camera of a later test
        if (mainScreen != null) mainScreen.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void splashHandsOnToMainWithItsTabs() {
        // The Application Robolectric built must be the very object CameraApplication hands out,
        // so the static instance is in place once the Application exists.
        assertSame(RuntimeEnvironment.getApplication(), CameraApplication.getInstance());

        // setup() takes the splash through create, start and resume with no looper idling, so by
        // then it must already have asked for MainActivity and begun finishing.
        LogoSplashActivity splash = Robolectric.buildActivity(LogoSplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The splash's own intent builds MainActivity, so whatever it put on that intent reaches
        // the main screen.
        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainScreen.get();
        // Four pages, opening on TAB_ALBUM, with the picture tab the one marked selected, so that
        // tab index and that tab view go together.
        assertEquals(4, main.viewPager.getAdapter().getCount());
        assertEquals(MainActivity.TAB_ALBUM, main.viewPager.getCurrentItem());
        assertTrue(main.tabLayout.pictureTab.isSelected());

        // Only fragments whose views were created count; the failure message prints the names that
        // were found.
        List<String> pages = new ArrayList<>();
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page.getView() != null) pages.add(page.getClass().getName());
        }
        assertTrue(pages.toString(), pages.containsAll(Arrays.asList(CommunityFragment.class.getName(),
                ProfileFragment.class.getName(), MenuLeftFragment.class.getName())));

        main.tabLayout.homeTab.performClick();
        // Idling runs whatever the tab click posted to the main looper before the pager's current
        // page is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAB_HOME, main.viewPager.getCurrentItem());
        assertTrue(main.tabLayout.homeTab.isSelected());
    }

    @Test
    public void splashStartsWithASavedConfigThatHasNoAndroidVersion() {
        // The saved appversion.android is JSON null; the splash must still start MainActivity
        // during setup().
        com.priberex.common.util.AppPrefs.getInstance().putString("app_config", "{\"appversion\":{\"android\":null}}");
        LogoSplashActivity splash = Robolectric.buildActivity(LogoSplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashSendsAnExpiredSessionToLogin() throws Exception {
        // A one-slot array lets the anonymous callback hand its result out; only onSuccess is
        // overridden, so it stays null until a login succeeds.
        final String[] answer = new String[1];
        CommunityApi.getInstance().login("start-user", "1", new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }
        });
        // Polls for up to 30000 ms: each pass idles the main looper so a callback posted there can
        // run, then sleeps 5 ms to give the server's thread time to answer.
        for (long end = System.currentTimeMillis() + 30000; answer[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The login answer is parsed as the token and must leave the session logged in, before the
        // server is told to expire tokens.
        UserSession.getInstance().getUserInfo().parseToken(answer[0]);
        assertTrue(UserSession.getInstance().isLoggedIn());
        // From here the token the session holds is expired on the server, so the splash's start-up
        // must end the session.
        server.expireTokens();

        LogoSplashActivity splash = Robolectric.buildActivity(LogoSplashActivity.class).setup().get();
        java.util.List<String> started = new java.util.ArrayList<>();
        // Collects every screen the splash starts until two are seen or 30 s pass; the inner loop
        // drains the queue, since getNextStartedActivity hands each intent out once.
        for (long end = System.currentTimeMillis() + 30000; started.size() < 2 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
                started.add(next.getComponent().getClassName());
            }
            Thread.sleep(5);
        }
        // Both screens are expected in either order, and the session must be logged out
        // afterwards.
        assertTrue(started.toString(), started.contains(MainActivity.class.getName()));
        assertTrue(started.toString(), started.contains("com.dorvania.z13.community.XYLoginActivity"));
        assertFalse(UserSession.getInstance().isLoggedIn());
    }
}
