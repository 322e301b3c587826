package com.norvavan.video.encode;

import android.graphics.Rect;

import com.norvavan.video.util.VETimeRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** Clip options of the export queue: defaults, the editor's builder names and the speed bounds. */
@RunWith(RobolectricTestRunner.class)
public class SegmentOptionsTest {
    @Test
    public void buildsClipsAndChecksSpeedBounds() {
        File file = new File("/tmp/clip.mp4");
        SegmentOptions clip = SegmentOptions.builder().file(file).crop(new Rect(0, 0, 10, 10)).build();
        assertEquals(1.0f, clip.getSpeed(), 0f);
        assertEquals(new Rect(0, 0, 10, 10), clip.getCropRect());
        assertNull(clip.getTimeRange());

        SegmentOptions ranged = clip.toBuilder().setTimeRange(VETimeRange.start(1).withEnd(2)).setSpeed(8f).buildChecked();
        assertEquals(file, ranged.getSourceFile());
        assertEquals(8f, ranged.getSpeed(), 0f);
        try {
            clip.toBuilder().setSpeed(0.2f).buildChecked();
            fail("speed below 0.25 accepted");
        } catch (RuntimeException expected) {
        }
    }
}
