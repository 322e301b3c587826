package com.dorvania.z13.search;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dorvania.z13.community.CommunityTestBase;
import com.dorvania.z13.community.net.CommunityApi;
import com.priberex.common.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Tag search: a keyword is searched on the server and kept in the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTagTest extends CommunityTestBase {

    @Test
    public void keywordIsSearchedAndRemembered() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchTagFragment fragment = new SearchTagFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> "/tags".equals(server.lastPath)); // the hot tags come first
        fragment.setKeyword("surf"); // what the search screen does as the user types
        waitFor(() -> "/search/tag".equals(server.lastPath));
        assertTrue(server.lastQuery, server.lastQuery.contains("surf"));
        assertTrue(AppPrefs.getInstance().getString("TAG_HISTORY_SEARCH_DATA").contains("\"surf\""));
    }

    @Test
    public void anAnswerAfterTheSearchIsLeftDoesNotCrash() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchTagFragment fragment = new SearchTagFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> "/tags".equals(server.lastPath));
        fragment.setKeyword("kayak"); // no tag has this name
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow(); // the user leaves
        waitFor(() -> "/search/tag".equals(server.lastPath));
        // a later answer comes after the search's own
        assertTrue(call(cb -> CommunityApi.getInstance().searchTags("kayak", 0, cb)).ok);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
