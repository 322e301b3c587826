/*
 * Walks the route from a failed connection: the failure screen, built with isSessionStart and an
 * error message, starts CameraHelpActivity from its support link. The help pager has three pages;
 * the next button moves through them, and a press on the last page finishes the help screen with
 * RESULT_OK. The failure screen's reconnect button then finishes it.
 */
package com.dorvania.z13.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens on the connect route: connection failed, and the three-page connection help. */
@RunWith(RobolectricTestRunner.class)
public class CameraConnectScreensTest {

    @Test
    public void failedScreenOpensHelpAndHelpFinishesOkAfterItsLastPage() {
        Intent failed = new Intent().putExtra("isSessionStart", true).putExtra("errorMessage", "x");
        CameraConnectionFailedActivity screen = Robolectric.buildActivity(CameraConnectionFailedActivity.class, failed).setup().get();
        screen.findViewById(R.id.tvNeedSupport).performClick();
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(CameraHelpActivity.class.getName(), help.getComponent().getClassName());

        CameraHelpActivity guide = Robolectric.buildActivity(CameraHelpActivity.class, help).setup().get();
        ViewPager pager = guide.findViewById(R.id.helpviewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Two presses move from page 0 to page 2; idling lets the pager settle before it is read,
        // and the screen must not finish yet.
        guide.findViewById(R.id.tv_next).performClick();
        guide.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(guide.isFinishing());
        // On the last page the same button finishes the screen instead of paging further.
        guide.findViewById(R.id.tv_next).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());

        // The failure screen is still live while the help screen was built beside it, so its
        // reconnect button can still be pressed.
        screen.findViewById(R.id.btnReconnection).performClick();
        assertTrue(screen.isFinishing());
    }
}
