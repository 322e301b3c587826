/*
 * Drives three community screens through Robolectric: the video player, which has to turn a posted
 * media id into a URL on the server; the tutorial's scan button, which has to start the capture
 * screen with the club id; and the place search, whose typed keyword, clearing, paging and failure
 * handling are checked against the list it fills. The paging and failure tests swap the static
 * PoiSearch.PLACES array to control what the search returns, and put the previous array back in a
 * finally block because a static field outlives the test. Results are awaited with waitFor rather
 * than asserted at once.
 */
package com.dorvania.z13.community;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dorvania.z13.activity.FirstVideoPlayerActivity;
import com.dorvania.z13.community.location.LocationSeachActivity;
import com.dorvania.z13.community.model.SearchLocationModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.qrcode.skill.activity.CaptureActivity;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The community video player, the club tutorial's scan and the place search of the share screen. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPlayerScreensTest extends CommunityTestBase {

    @Test
    public void playerResolvesAPostsVideoUrl() throws Exception {
        login("player");
        // The response body holds the new media's id under "result"; that id is what the player
        // receives as CUSTOM_VIDEO_MEDIA_ID.
        Result posted = call(cb -> CommunityApi.getInstance().publishMedia(1, "10", "ride", "[]", null, "file-7",
                "1920", "1080", null, null, null, "100", cb));
        String mediaId = JSON.parseObject(posted.body).getString("result");
        FirstVideoPlayerActivity player = Robolectric.buildActivity(FirstVideoPlayerActivity.class,
                new Intent().putExtra("CUSTOM_VIDEO_MEDIA_ID", mediaId)).setup().get();
        // videoPath is a private field, so it is read by reflection; the test waits for it to be
        // set before checking its value.
        waitFor(() -> ReflectionHelpers.getField(player, "videoPath") != null);
        String url = ReflectionHelpers.getField(player, "videoPath");
        // The URL is the failure message, so a wrong path shows itself; it must point at the
        // server and carry the "file-7" id given to publishMedia.
        assertTrue(url, url.startsWith(server.baseUrl()) && url.contains("file-7"));
    }

    @Test
    public void tutorialScanOpensTheScannerForTheClub() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class,
                new Intent().putExtra("clubId", 42)).setup().get();
        click(tutorial.findViewById(R.id.scan));
        Intent scan = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(42, scan.getIntExtra("clubId", 0));
        // Setting up the capture screen with the exact intent the tutorial built checks that the
        // screen can start from those extras.
        Robolectric.buildActivity(CaptureActivity.class, scan).setup();
    }

    @Test
    public void placeSearchListsTheMatchingPlacesAfterTheCity() throws Exception {
        SearchLocationModel here = new SearchLocationModel();
        here.latitude = 22.5;
        here.longitude = 114.0;
        here.cityName = "Shenzhen";
        here.cityCode = "0755";
        LocationSeachActivity search = Robolectric.buildActivity(LocationSeachActivity.class,
                new Intent().putExtra("LocationModel", here)).setup().get();
        ((EditText) search.findViewById(R.id.editSearch)).setText("park");
        RecyclerView list = search.findViewById(R.id.rcyUserSearchList);
        // The null check comes first because the list may have no adapter before the first results
        // are set.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // the city itself first, then the two parks of the stand-in's places
    }

    /** The place search opened in Shenzhen, with no position. */
    private static LocationSeachActivity openPlaceSearchInShenzhen() {
        // Only the city name is set; latitude, longitude and city code stay unset, unlike the
        // first place test.
        SearchLocationModel here = new SearchLocationModel();
        here.cityName = "Shenzhen";
        return Robolectric.buildActivity(LocationSeachActivity.class,
                new Intent().putExtra("LocationModel", here)).setup().get();
    }

    @Test
    public void placeSearchHidesTheResultsWhenTheFieldIsCleared() throws Exception {
        LocationSeachActivity search = openPlaceSearchInShenzhen();
        EditText field = search.findViewById(R.id.editSearch);
        field.setText("park");
        RecyclerView list = search.findViewById(R.id.rcyUserSearchList);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        field.setText(""); // the user empties the field
        // The wait ends as soon as the list is hidden or holds rows again, so a search that
        // refills it fails on the next assertion instead of waiting.
        waitFor(() -> list.getVisibility() != android.view.View.VISIBLE || list.getAdapter().getItemCount() > 0);
        assertEquals(0, list.getAdapter().getItemCount()); // no search for the empty text
        assertEquals(android.view.View.GONE, list.getVisibility());
    }

    @Test
    public void placeSearchAsksTheNextPageForTheTypedKeyword() throws Exception {
        String[] places = com.amap.api.services.poisearch.PoiSearch.PLACES;
        com.amap.api.services.poisearch.PoiSearch.PLACES = new String[25];
        // Indices 0 to 20 give "Park 0" to "Park 20", the 21 names that match "park", and 21 to 24
        // give "Hill" names that do not. The first page adds 20 parks after the city row, making
        // 21 rows, and the next page adds only "Park 20", making 22.
        for (int i = 0; i < 25; i++) com.amap.api.services.poisearch.PoiSearch.PLACES[i] = (i < 21 ? "Park " : "Hill ") + i; // 21 parks: one on page 2
        try {
            LocationSeachActivity search = openPlaceSearchInShenzhen();
            ((EditText) search.findViewById(R.id.editSearch)).setText("park");
            RecyclerView list = search.findViewById(R.id.rcyUserSearchList);
            waitFor(() -> list.getAdapter().getItemCount() == 21); // the city and page 1
            list.scrollToPosition(20);
            // Each measure spec ORs a pixel size with the EXACTLY mode bits, the value
            // MeasureSpec.makeMeasureSpec would build. Measuring and laying out at 480 by 800
            // makes the earlier scrollToPosition(20) take effect on real row positions.
            list.measure(480 | android.view.View.MeasureSpec.EXACTLY, 800 | android.view.View.MeasureSpec.EXACTLY);
            list.layout(0, 0, 480, 800);
            // setScrollState is not public, so it is called by reflection; going from SETTLING to
            // IDLE makes the list tell its scroll listeners that a scroll has stopped, as when a
            // fling ends.
            ReflectionHelpers.callInstanceMethod(list, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_SETTLING));
            ReflectionHelpers.callInstanceMethod(list, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE)); // the scroll stops at the end
            // The wait is for any change rather than for 22, so a wrong count fails in the
            // assertion below instead of never ending.
            waitFor(() -> list.getAdapter().getItemCount() != 21);
            assertEquals(22, list.getAdapter().getItemCount()); // page 2: the 21st park only
        } finally {
            com.amap.api.services.poisearch.PoiSearch.PLACES = places;
        }
    }

    @Test
    public void placeSearchKeepsOneScrollListenerAfterAFailedSearch() throws Exception {
        String[] places = com.amap.api.services.poisearch.PoiSearch.PLACES;
        com.amap.api.services.poisearch.PoiSearch.PLACES = new String[]{null}; // the place search fails
        try {
            LocationSeachActivity search = openPlaceSearchInShenzhen();
            ((EditText) search.findViewById(R.id.editSearch)).setText("hill");
            android.view.View status = search.findViewById(R.id.tvDefaultSearchStatus);
            waitFor(() -> status.getVisibility() == android.view.View.VISIBLE); // the error shows; the search starts again
            // Running the main looper's queued work lets any restarted search register what it
            // registers before the listeners are counted.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            RecyclerView list = search.findViewById(R.id.rcyUserSearchList);
            // mScrollListeners is RecyclerView's own list of listeners added with
            // addOnScrollListener; exactly one entry means restarting the search did not add a
            // second listener.
            assertEquals(1, ((java.util.List<?>) ReflectionHelpers.getField(list, "mScrollListeners")).size());
        } finally {
            com.amap.api.services.poisearch.PoiSearch.PLACES = places;
        }
    }
}
