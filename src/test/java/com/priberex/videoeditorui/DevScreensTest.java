package com.priberex.videoeditorui;

import com.priberex.videoeditorui.test.Test_TimelineActivity;
import com.priberex.videoeditorui.test.Test_VEFontActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The editor module's developer screens (nothing starts them): the timeline and font test screens open. */
@RunWith(RobolectricTestRunner.class)
public class DevScreensTest {
    @Test
    public void timelineAndFontTestScreensOpen() {
        assertFalse(Robolectric.buildActivity(Test_TimelineActivity.class).setup().get().isFinishing());
        Test_VEFontActivity fonts = Robolectric.buildActivity(Test_VEFontActivity.class).setup().get();
        assertFalse(fonts.isFinishing());
        android.support.v7.widget.RecyclerView list = fonts.findViewById(R.id.recyclerView);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }
}
