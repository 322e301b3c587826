/*
 * Checks the moments prototype screens against their built-in sample data. The feed and post-list
 * fragments are hosted in a bare FragmentActivity by show, which polls until the list fills.
 * Search, notifications, the profile and the second search screen are built directly as
 * activities. Content that arrives asynchronously is waited for by idling the main looper between
 * short sleeps, except in the notification check, which advances the looper's clock instead of
 * sleeping.
 */
package com.dorvania.z13.moments;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The moments prototype on its sample data: the feed and a post list. */
@RunWith(RobolectricTestRunner.class)
public class MomentsFeedTest {

    /**
     * Adds the fragment to android.R.id.content with commitNow so its view exists at once. It then
     * waits until the list under R.id.grid_view holds at least atLeast items and fails with "timed
     * out" after 30 seconds. Callers assert the exact count afterwards, which can be larger than
     * atLeast.
     */
    private static ListView show(Fragment fragment, int atLeast) throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) fragment.getView().findViewById(R.id.grid_view);
        long end = System.currentTimeMillis() + 30000;
        // Unlike the other polls in these tests, the deadline is asserted inside the loop, so a
        // stuck load fails here and not at a later assertion.
        while (list.getAdapter().getCount() < atLeast) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return list;
    }

    @Test
    public void signedOutFeedShowsTheRecommendationEntries() throws Exception {
        ListView list = show(new MomentsFragment(), 1);
        // show returns as soon as one item is present, and this line pins the full count at six.
        assertEquals(6, list.getAdapter().getCount());
        TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.feed_title);
        assertEquals("未登录", title.getText().toString());
    }

    @Test
    public void tagPostListFillsTwentySamplePosts() throws Exception {
        // Waits for two items, then expects all twenty, and reads the first item's tags through
        // the adapter as a FeedDataBean.
        ListView list = show(PostFragment.newInstance(FeedType.TYPE_MEDIA_TAG.name()), 2);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("#Diving", ((FeedDataBean) list.getAdapter().getItem(0)).getTags());
    }

    @Test
    public void searchShowsTagAndAuthorSectionsAndNotificationsArriveLater() {
        android.app.Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView results = (ListView) search.findViewById(R.id.searchResultListView);
        // The rows run header at 0, tags at 1 and 2, header at 3, then authors at 4 to 6. So index
        // 3 is the second header and disabled, while 4 is the first enabled author row.
        assertEquals(7, results.getAdapter().getCount()); // 2 headers, 2 tags, 3 authors
        assertEquals("作者", results.getAdapter().getItem(3));
        assertTrue(!results.getAdapter().isEnabled(3) && results.getAdapter().isEnabled(4));

        android.app.Activity notices = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        ListView list = (ListView) notices.findViewById(R.id.notificationListView);
        // The list is empty right after setup. idleFor then moves the main looper clock forward
        // two seconds and runs the delayed posts due in that span, after which six notifications
        // are listed.
        assertEquals(0, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void profileOpensOnItsPostsTab() {
        android.app.Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) mine.findViewById(R.id.viewpager);
        // The pager has three pages and opens on page 0, which the test name calls the posts tab.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void newSearchTurnsItsBannerAndOpensAPopularUsersProfile() throws InterruptedException {
        org.robolectric.android.controller.ActivityController<SearchV2Activity> controller = Robolectric.buildActivity(SearchV2Activity.class).setup();
        SearchV2Activity search = controller.get();
        android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) search.findViewById(R.id.viewpager);
        assertEquals(0, banner.getCurrentItem());
        long end = System.currentTimeMillis() + 30000;
        // Polls every 20 ms, for up to 30 seconds, until the banner leaves page 0.
        while (banner.getCurrentItem() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, banner.getCurrentItem()); // the timer runs on its own thread, the page turns on the main one
        android.support.v7.widget.RecyclerView users = (android.support.v7.widget.RecyclerView) search.findViewById(R.id.popularUserRecyclerView);
        // An explicit measure and a layout into a 1000 by 200 box create the child views. Without
        // them getChildAt(0) could return null.
        users.measure(0, 0);
        users.layout(0, 0, 1000, 200);
        users.getChildAt(0).performClick();
        android.content.Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), next.getComponent().getClassName());
        // The first popular user reaches the profile as the parcelable "user_bean" extra.
        assertEquals("@Ann", ((UserBean) next.getParcelableExtra("user_bean")).getName());
        controller.pause(); // stops the banner timer
    }
}
