/*
 * Checks SegmentOptions' checked build against the speed limits. The upper bound, 8, is accepted
 * and returned, and 0.2, below the lower bound of 0.25, makes buildChecked throw a
 * RuntimeException.
 */
package com.norvavan.video.encode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Clip options of the export queue: the checked build keeps the speed within 0.25 to 8. */
@RunWith(RobolectricTestRunner.class)
public class SegmentOptionsTest {
    @Test
    public void checkedBuildRefusesSpeedsOutOfBounds() {
        // The same builder is reused, so the second build differs from the first only in its
        // speed.
        SegmentOptions.Builder clip = SegmentOptions.builder().file(new File("/tmp/clip.mp4"));
        assertEquals(8f, clip.setSpeed(8f).buildChecked().getSpeed(), 0f);
        try {
            clip.setSpeed(0.2f).buildChecked();
            fail("speed below 0.25 accepted");
        } catch (RuntimeException expected) {
        }
    }
}
