/*
 * Runs the club screens against the community test server from CommunityTestBase after a login:
 * the recommended list and its join button, the header-aware list adapter, the tag list, and a
 * founder's notice shown on the club page and the notice list. Lists are waited on until their
 * adapters have rows, then measured and laid out at a fixed size so their child rows exist.
 * Requests the server has logged show that network calls were made, and the OkHttp dispatcher's
 * running-call count shows when answers are in. Screens after the first are opened from the intent
 * the previous one started.
 */
package com.dorvania.z13.club;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import com.dorvania.z13.community.ClubDetailActivity;
import com.dorvania.z13.community.CommunityTestBase;
import com.dorvania.z13.community.net.CommunityApi;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The club page (recommended clubs, join; its list keeps its rows under a new header) and notices (the founder posts one from the admin menu; the club page and the list show it). */
@RunWith(RobolectricTestRunner.class)
public class ClubScreensTest extends CommunityTestBase {

    /**
     * Waits for at least one row, then measures and lays out the list at exactly 480 by 800, since
     * getChildAt returns nothing until layout has made the rows.
     */
    private static RecyclerView filled(Activity activity, View root) throws InterruptedException {
        RecyclerView list = recycler(root.findViewById(R.id.mrecycler));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static ClubFragment openClubPage() {
        // The club page is added to a plain FragmentActivity's content view and committed at once,
        // so its views exist when this returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClubFragment page = new ClubFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the pager lays out its two pages
        return page;
    }

    @Test
    public void recommendedClubIsJoinedFromTheClubPage() throws Exception {
        login("rider");
        ClubFragment page = openClubPage();
        RecyclerView list = filled(page.getActivity(), page.recommendFragment.getView());
        // The first laid-out row's join button must be visible for the logged-in user before it is
        // clicked.
        View join = list.getChildAt(0).findViewById(R.id.add);
        assertEquals(View.VISIBLE, join.getVisibility());
        click(join);
        // The join is checked twice: the server logged a POST to /club/members, and the user's own
        // club list, fetched afterwards, names the club.
        waitFor(() -> server.requests.contains("POST /club/members"));
        String me = String.valueOf(com.dorvania.z13.module.UserSession.getInstance().getUserInfo().realmGet$userId());
        // The id comes from the session's user info, so the list fetched is the logged-in user's.
        Result mine = call(cb -> CommunityApi.getInstance().fetchUserClubs(me, "", 0, cb));
        assertTrue(mine.body, mine.body.contains("Surf club"));
    }

    /**
     * Collects the text of each laid-out row's name view; rows without one, such as a plain header
     * view, are skipped.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null) names.add(((android.widget.TextView) name).getText().toString());
        }
        return names;
    }

    @Test
    public void clubListKeepsItsRowsWhenItsHeaderIsReplaced() throws Exception {
        login("rider");
        ClubFragment page = openClubPage();
        FragmentActivity host = page.getActivity();
        RecyclerView list = filled(host, page.recommendFragment.getView());
        List<String> rows = names(list);
        assertEquals(2, rows.size());
        com.dorvania.z13.community.baselist.HeaderRecyclerAdapter adapter = (com.dorvania.z13.community.baselist.HeaderRecyclerAdapter) list.getAdapter();
        // The header is set, the list is laid out again, and then a second header replaces the
        // first, so the check covers both adding and replacing.
        adapter.setHeaderView(new View(host));
        filled(host, page.recommendFragment.getView());
        adapter.setHeaderView(new View(host)); // another header in its place
        filled(host, page.recommendFragment.getView());
        // The named rows must come back in the same order after each header change.
        assertEquals(rows, names(list));
    }

    @Test
    public void headedListAsksEachRowTypeByItsDataPosition() {
        final int[] types = {7, 8};
        com.dorvania.z13.community.baselist.HeaderRecyclerAdapter adapter = new com.dorvania.z13.community.baselist.HeaderRecyclerAdapter() {
            @Override protected com.dorvania.z13.community.baselist.BaseViewHolder createItemViewHolder(android.view.ViewGroup parent, int viewType) { return null; }
            @Override protected RecyclerView.LayoutManager provideLayoutManager() { return null; }
            @Override protected int getDataCount() { return types.length; }
            @Override protected int getDataViewType(int position) { return types[position]; }
        };
        adapter.setHeaderView(new View(org.robolectric.RuntimeEnvironment.getApplication()));
        // With a header set, position 0 reports type 100, and each later position asks
        // getDataViewType for its position minus one: position 1 gives types[0] = 7, position 2
        // gives types[1] = 8.
        assertEquals(100, adapter.getItemViewType(0));
        assertEquals(7, adapter.getItemViewType(1));
        assertEquals(8, adapter.getItemViewType(2));
    }

    @Test
    public void tagListHoldsEachTagOnceAfterThePageViewIsMadeAgain() throws Exception {
        login("rider");
        ClubFragment page = openClubPage();
        // Detaching and attaching again destroys and rebuilds the fragment's view while the
        // fragment itself stays.
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow(); // as on return from the back stack: the tags load again
        okhttp3.Dispatcher calls = CommunityApi.getInstance().getClient().dispatcher();
        // Two tag requests, one per view, must have reached the server with no call still running,
        // so both answers are in before the looper is idled.
        waitFor(() -> java.util.Collections.frequency(server.requests, "GET /club/tag") == 2 && calls.runningCallsCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(page.mTabLayout.getTabAt(1).getCustomView()); // the shown tab's title opens the tag list
        // The tag list is found in the newest popup window the application has shown.
        android.widget.ListView tags = shadowOf(page.getActivity().getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        Result all = call(cb -> CommunityApi.getInstance().fetchClubTags(cb));
        assertEquals(1 + com.dorvania.z13.community.model.ClubTagModel.parse(all.body).size(), tags.getAdapter().getCount()); // "all" and each tag once
    }

    @Test
    public void tagsArrivingAfterThePageIsRemovedAreDropped() throws Exception {
        login("rider");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClubFragment page = new ClubFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow(); // the user leaves before the tags come
        okhttp3.Dispatcher calls = CommunityApi.getInstance().getClient().dispatcher();
        // The test waits for the tag request to be logged and finished, then idles the looper; it
        // passes if delivering the answer to the removed page throws nothing.
        waitFor(() -> server.requests.contains("GET /club/tag") && calls.runningCallsCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the answer reaches the removed page
    }

    @Test
    public void founderPostsANoticeFromTheAdminMenuThatTheClubPageAndListShow() throws Exception {
        login(com.xiaomi.account.openauth.XiaomiOAuthorize.CODE); // Ana, the seeded club's founder
        // Club 1006 is opened, and the test waits for its name to load before opening the menu
        // that depends on it.
        ClubDetailActivity club = open(ClubDetailActivity.class, new Intent().putExtra("clubId", 1006));
        android.widget.TextView name = club.findViewById(R.id.clubName);
        waitFor(() -> "Surf club".contentEquals(name.getText()));
        click(club.findViewById(R.id.more)); // the toolbar's more button
        View menu = shadowOf(club.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.edit).getVisibility()); // the founder's entries
        click(menu.findViewById(R.id.bulletin));
        // The notice editor is opened from the intent the club page's bulletin entry started.
        Activity editor = open(CreateClubNoticeActivity.class, shadowOf(club).getNextStartedActivity());
        ((EditText) editor.findViewById(R.id.name_edit)).setText("Meet at dawn");
        click(editor.findViewById(R.id.tvRightTitle));
        // Posting is asynchronous, so the test waits until the editor has started its next
        // activity, the club page again.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        ClubDetailActivity again = open(ClubDetailActivity.class, shadowOf(editor).getNextStartedActivity());
        android.widget.TextView notice = again.findViewById(R.id.bulletin_content);
        waitFor(() -> "Meet at dawn".contentEquals(notice.getText())); // the notice row
        click(again.findViewById(R.id.bulletin_layout));
        Activity notices = open(ClubNoticeListActivity.class, shadowOf(again).getNextStartedActivity());
        // The notice list's rows live under the activity's decor view, and the first laid-out row
        // must contain the new notice.
        RecyclerView list = filled(notices, notices.getWindow().getDecorView());
        assertTrue(((android.widget.TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString().contains("Meet at dawn"));
    }
}
