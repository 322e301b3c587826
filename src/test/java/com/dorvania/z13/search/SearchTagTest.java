package com.dorvania.z13.search;

import android.support.v4.app.FragmentActivity;

import com.dorvania.z13.community.CommunityTestBase;
import com.priberex.common.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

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
}
