/*
 * Checks the daily best screen against the local server. After signing in, the test opens
 * TodayBestActivity, waits for the candidate request and a grid of three items, and lays the grid
 * out so its cells exist. It then taps a cell's like control and waits until the server has
 * recorded the like.
 */
package com.dorvania.z13.community;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The daily best screen: its grid comes from the server's candidates, and a like goes back. */
@RunWith(RobolectricTestRunner.class)
public class DailyBestScreensTest extends CommunityTestBase {

    @Test
    public void dailyBestGridLoadsAndLikes() throws Exception {
        login("daily");
        TodayBestActivity screen = Robolectric.buildActivity(TodayBestActivity.class).setup().get();
        waitFor(() -> server.requests.contains("GET /media/candidate"));
        RecyclerView grid = screen.findViewById(R.id.mListView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        // RecyclerView creates no child views until it is measured and laid out; 0 is an
        // unspecified measure spec, and the layout gives it a 1080 by 1920 area.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // The second child of the first cell is the view whose tap sends the like.
        click(((ViewGroup) grid.getChildAt(0)).getChildAt(1));
        waitFor(() -> server.requests.contains("POST /media/like"));
    }
}
