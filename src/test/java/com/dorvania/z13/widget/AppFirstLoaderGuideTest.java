/*
 * Drives two widgets under Robolectric. The first-launch guide view is checked for its page and
 * dot counts, and for the button on its last page firing the guide listener. The frame image view
 * is checked for what it shows after it recycles its current bitmap and then fails to decode the
 * next image. The second test swaps BitmapFactory.decodeFile for a shadow that throws
 * OutOfMemoryError, so the failure path runs without needing a large file.
 */
package com.dorvania.z13.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The first-launch guide: five pages, dots until the last page, whose button ends the guide. */
@RunWith(RobolectricTestRunner.class)
public class AppFirstLoaderGuideTest {
    @Test
    public void theLastPageHidesTheDotsAndItsButtonFinishesTheGuide() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppFirstLoaderGudieView guide = new AppFirstLoaderGudieView(host, null);
        // A one-element array lets the lambda set a flag, because captured locals must be
        // effectively final.
        final boolean[] finished = {false};
        guide.setGuideListener(() -> finished[0] = true);
        host.setContentView(guide);
        // Draining the main looper runs the work queued while the view was attached, so the counts
        // below see the built pager and dots.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, guide.viewPager.getAdapter().getCount());
        assertEquals(5, guide.llIndicator.getChildCount());

        // Index 4 is the last of the five pages, and false jumps there without a scroll animation.
        // The idle that follows lets the page change hide the dots before visibility is read.
        guide.viewPager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, guide.llIndicator.getVisibility());
        // The pager can hold more than one page as a child, so the loop takes whichever page shows
        // its button rather than assuming a child index.
        View button = null;
        for (int i = 0; i < guide.viewPager.getChildCount(); i++) {
            View page = guide.viewPager.getChildAt(i);
            if (page.findViewById(R.id.btnLoader).getVisibility() == View.VISIBLE) button = page.findViewById(R.id.btnLoader);
        }
        assertNotNull(button);
        // Only the listener set above flips the flag, so true here shows that the click reached
        // it.
        button.performClick();
        assertTrue(finished[0]);
    }

    /** A decal image too large to decode leaves the frame view empty, not drawing the picture it recycled. */
    @Test
    @Config(shadows = OutOfMemoryDecode.class)
    public void frameImageTooLargeToDecodeLeavesNoRecycledPicture() {
        FrameImageView view = new FrameImageView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // An 8x8 bitmap is enough, since only its recycled state and its identity are checked.
        Bitmap shown = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        view.setImagePath_Bmp(shown);
        // With the shadow in place, decoding this path throws OutOfMemoryError, so no file needs
        // to exist at the path.
        view.setImagePath("/sdcard/decal.png");
        assertTrue(shown.isRecycled());
        assertNotSame(shown, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Implements(BitmapFactory.class)
    public static class OutOfMemoryDecode {
        @Implementation
        protected static Bitmap decodeFile(String pathName) {
            throw new OutOfMemoryError();
        }
    }
}
