/*
 * Waits between two splash starts on the picture-downloaded flag in the "SyvoLinEevnts"
 * preferences, then checks that the second start shows its skip button.
 */
package com.dorvania.z13.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.dorvania.z13.community.CommunityTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** The splash event: a start fetches the server's event and its picture; the next start shows it until skipped. */
@RunWith(RobolectricTestRunner.class)
public class SplashEventTest extends CommunityTestBase {

    @Test
    public void serversEventShowsOnTheNextStart() throws Exception {
        open(LogoSplashActivity.class, new Intent());
        SharedPreferences events = RuntimeEnvironment.getApplication().getSharedPreferences("SyvoLinEevnts", 0);
        // Opening the second splash before this flag is set could find no stored picture, so the
        // test would fail by timing rather than by behaviour.
        waitFor(() -> events.getBoolean("Event_Image_Downloaded", false));
        LogoSplashActivity next = open(LogoSplashActivity.class, new Intent());
        // Here the visible skip button stands for the event being shown.
        assertEquals(View.VISIBLE, next.btnSkip.getVisibility());
    }
}
