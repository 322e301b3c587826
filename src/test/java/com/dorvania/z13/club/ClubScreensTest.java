package com.dorvania.z13.club;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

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

/** The club page (recommended clubs, join) and its notices (an admin posts one, the list shows it). */
@RunWith(RobolectricTestRunner.class)
public class ClubScreensTest extends CommunityTestBase {

    private static RecyclerView filled(Activity activity, View root) throws InterruptedException {
        RecyclerView list = recycler(root.findViewById(R.id.mrecycler));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void recommendedClubIsJoinedFromTheClubPage() throws Exception {
        login("rider");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClubFragment page = new ClubFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the pager lays out its two pages
        RecyclerView list = filled(host, page.recommendFragment.getView());
        View join = list.getChildAt(0).findViewById(R.id.add);
        assertEquals(View.VISIBLE, join.getVisibility());
        click(join);
        waitFor(() -> server.requests.contains("POST /club/members"));
        String me = String.valueOf(com.dorvania.z13.module.UserSession.getInstance().getUserInfo().realmGet$userId());
        Result mine = call(cb -> CommunityApi.getInstance().fetchUserClubs(me, "", 0, cb));
        assertTrue(mine.body, mine.body.contains("Surf club"));
    }

    @Test
    public void adminPostsANoticeThatTheListShows() throws Exception {
        login("seed-a"); // the seeded club's founder
        Result clubs = call(cb -> CommunityApi.getInstance().fetchRecommendedClubs(0, "", cb));
        ClubModel club = ClubModel.parse(clubs.body).get(0);
        club.admin = 1;
        Intent open = new Intent().putExtra("CLUB_MODEL", club);
        Activity notices = Robolectric.buildActivity(ClubNoticeListActivity.class, open).setup().get();
        click(notices.findViewById(R.id.tvRightTitle));
        Intent create = shadowOf(notices).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(CreateClubNoticeActivity.class, create).setup().get();
        ((EditText) editor.findViewById(R.id.name_edit)).setText("Meet at dawn");
        click(editor.findViewById(R.id.tvRightTitle));
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(ClubDetailActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals(String.valueOf(club.clubId), server.lastForm.get("clubId"));

        Activity again = Robolectric.buildActivity(ClubNoticeListActivity.class, open).setup().get();
        RecyclerView list = filled(again, again.getWindow().getDecorView());
        assertTrue(list.toString(), ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString().contains("Meet at dawn"));
    }
}
