package com.dorvania.z13.sns;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.dorvania.z13.activity.SnsCategoryActivity;
import com.dorvania.z13.activity.SnsPhotoActivity;
import com.dorvania.z13.community.CommunityTestBase;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The older SNS screens: photo grid (H1 job 49) and category screen (H1 job 51). */
@RunWith(RobolectricTestRunner.class)
public class SnsScreensTest extends CommunityTestBase {

    @Test
    public void photoGridAsksForItsFirstPageAndShowsTheErrorViewWhenRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(SnsPhotoActivity.class).setup().get();
        View noNet = activity.findViewById(R.id.noNetconnect);
        waitFor(() -> "/pic/levelPage".equals(server.lastPath));
        assertTrue(server.lastQuery, server.lastQuery.contains("page=1"));
        waitFor(() -> noNet.getVisibility() == View.VISIBLE); // the stand-in has no such path: the code's error view
        assertEquals(View.GONE, activity.findViewById(R.id.loadingdataphoto).getVisibility());
    }

    @Test
    public void categoryScreenOpensWithItsGrid() {
        Activity activity = Robolectric.buildActivity(SnsCategoryActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.grid_categories) instanceof GridView);
    }
}
