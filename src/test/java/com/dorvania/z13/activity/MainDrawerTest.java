/*
 * Checks, on a Robolectric-built MainActivity, that clicking the album tab's menu button brings
 * the drawer on the end side into view, first idling the main looper and drawing the window so the
 * slide-in has taken effect.
 */
package com.dorvania.z13.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.GravityCompat;

import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The album tab's menu button opens MainActivity's right drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainDrawerTest {
    @Test
    public void theAlbumMenuButtonOpensTheRightDrawer() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(main.get().mDrawerLayout.isDrawerOpen(GravityCompat.END));
        main.get().findViewById(R.id.ivRightMenu).performClick();
        // the drawer slides in as the screen is drawn over the next second
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Drawing the decor view onto a 320x480 bitmap runs a frame, so the drawer's slide is
        // applied before the check. isDrawerVisible also accepts a drawer that is still partly
        // slid in, where isDrawerOpen would not.
        main.get().getWindow().getDecorView().draw(new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888)));
        assertTrue(main.get().mDrawerLayout.isDrawerVisible(GravityCompat.END));
        // Takes the activity through the rest of its lifecycle so it ends with the test.
        main.pause().stop().destroy();
    }
}
