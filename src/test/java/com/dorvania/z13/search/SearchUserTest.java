/*
 * Tests community user search against the stub server set up by CommunityTestBase, and uses its
 * login, waitFor, click and call helpers and its lastPath field. Rows are made by calling the
 * adapters' create and bind methods directly rather than through a layout pass. A follow is
 * confirmed by asking the server for the signed-in user's follow list after the follow request has
 * been seen.
 */
package com.dorvania.z13.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.dorvania.z13.adapter.BaseRecyclerAdapter;
import com.dorvania.z13.community.CommunityTestBase;
import com.dorvania.z13.community.UserSearchActivity;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.UserSession;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** User search from the community's search screen: typing finds a user, whose follow button follows them. */
@RunWith(RobolectricTestRunner.class)
public class SearchUserTest extends CommunityTestBase {

    @Test
    public void typedNameFindsAUserAndFollowsThem() throws Exception {
        // The follow needs a signed-in user, whose id is later read back from UserSession.
        login("finder");
        UserSearchActivity screen = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
        SearchUserFragment users = null;
        // Picks the SearchUserFragment the screen has added; if there were several, the last one
        // found wins.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchUserFragment) users = (SearchUserFragment) f;
        }
        RecyclerView list = users.searchRecycler;
        // Here, typing into the screen's own field starts the fragment's search, while the next
        // test calls setKeyword directly.
        screen.editSearch.setText("Bo");
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) list.getAdapter();
        // View type 0 and position 0 produce the single result row without a layout pass.
        BaseRecyclerAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("Bo", row.getTextView(R.id.fans_name).getText().toString());
        click(row.getImageView(R.id.attention_button));
        // Seeing the follow path only shows the request reached the server; the follow-list query
        // below confirms it took effect.
        waitFor(() -> "/user/follow".equals(server.lastPath));
        long me = UserSession.getInstance().getUserInfo().realmGet$userId();
        // me is the signed-in user's id, and a page from 0 of size 20 has room for Bo.
        assertTrue(call(cb -> CommunityApi.getInstance().getFollowList(me + "", 0, 20, cb)).body.contains("\"name\":\"Bo\""));
    }

    @Test
    public void aNameTypedOnWhileTheFirstIsSearchedListsItsOwnUsers() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchUserFragment users = new SearchUserFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, users).commitNow();
        // Two keywords are set in quick succession, and the list must end up showing only the "Bo"
        // result even if the answer for "Ana" arrives later.
        users.setKeyword("Ana");
        users.setKeyword("Bo"); // typed on before the answer for "Ana" came
        RecyclerView list = users.searchRecycler;
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) list.getAdapter();
        BaseRecyclerAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("Bo", row.getTextView(R.id.fans_name).getText().toString());
    }

    @Test
    public void userSearchAdapterFollowButtonFollowsTheUser() throws Exception {
        login("fan");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        com.dorvania.z13.adapter.UserSearchAdapter adapter = new com.dorvania.z13.adapter.UserSearchAdapter(activity);
        com.dorvania.z13.module.SearchUserModel bo = new com.dorvania.z13.module.SearchUserModel();
        // Only userId and name are set, and the follow is made for this id.
        bo.userId = "1002"; // Bo, as the server seeds him
        bo.name = "Bo";
        adapter.setUsers(new java.util.ArrayList<>(java.util.Collections.singletonList(bo)));
        // createUserHolder and bindUserHolder are called directly, with a throwaway FrameLayout as
        // the parent.
        com.dorvania.z13.adapter.UserSearchAdapter.UserViewHolder row = adapter.createUserHolder(new android.widget.FrameLayout(activity), 0);
        adapter.bindUserHolder(row, 0);
        click(row.attention);
        waitFor(() -> "/user/follow".equals(server.lastPath));
        long me = UserSession.getInstance().getUserInfo().realmGet$userId();
        assertTrue(call(cb -> CommunityApi.getInstance().getFollowList(me + "", 0, 20, cb)).body.contains("\"name\":\"Bo\""));
    }
}
