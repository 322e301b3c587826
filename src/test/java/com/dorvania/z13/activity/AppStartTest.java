package com.dorvania.z13.activity;

import android.content.Intent;
import android.os.Looper;

import com.priberex.common.constants.ResponseCodeChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.community.CommunityServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts: the Application is made, the splash hands on to MainActivity, and its tabs work. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private CommunityServer server;

    @Before
    public void startServer() throws Exception {
        server = new CommunityServer().start(0);
        ResponseCodeChecker.localServerUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void splashHandsOnToMainWithItsTabs() {
        assertSame(RuntimeEnvironment.getApplication(), CameraApplication.getInstance());

        LogoSplashActivity splash = Robolectric.buildActivity(LogoSplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(4, main.viewPager.getAdapter().getCount());
        assertEquals(MainActivity.TAB_ALBUM, main.viewPager.getCurrentItem());
        assertTrue(main.tabLayout.pictureTab.isSelected());

        main.tabLayout.homeTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAB_HOME, main.viewPager.getCurrentItem());
        assertTrue(main.tabLayout.homeTab.isSelected());
    }
}
