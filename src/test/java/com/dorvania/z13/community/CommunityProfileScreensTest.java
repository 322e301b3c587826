/*
 * Walks through profile-related screens with Robolectric: from MainActivity's profile tab to the
 * own profile, account settings and nickname editor; from the tab to the notices list; from a
 * post's menu to the report form; and through UserInfoActivity and a user's lives tab. Navigation
 * is checked one hop at a time: started asserts which activity a screen asked to start and returns
 * that intent, which open then launches, so each screen receives the exact extras the previous one
 * set. Results are checked against server.requests and server.forms.
 */
package com.dorvania.z13.community;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.UserSession;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab's routes (own profile, account, nickname, notices), a post's report, and the older "me" screen. */
@RunWith(RobolectricTestRunner.class)
public class CommunityProfileScreensTest extends CommunityTestBase {

    /** MainActivity's profile tab page, with the user signed in. */
    private View profileTab(int id, MainActivity[] main) {
        // MainActivity is stored in the caller's one-element array so the test can later ask which
        // activity the tab started.
        main[0] = open(MainActivity.class, new Intent());
        for (Fragment page : main[0].getSupportFragmentManager().getFragments()) {
            // The first ProfileFragment among the support fragments supplies the view; if none is
            // found, the AssertionError below fails the test.
            if (page instanceof ProfileFragment) return page.getView().findViewById(id);
        }
        throw new AssertionError("no profile tab");
    }

    private static Intent started(Activity from, Class<?> expected) {
        // The next started activity must exist and be of the expected class; the intent is
        // returned so the test can open it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void tapDialog(Activity activity, int buttonId) {
        FragmentManager fm = activity.getFragmentManager();
        // Pending transactions are run first so a dialog shown just before is already among the
        // fragments; the last fragment is taken as the newest.
        fm.executePendingTransactions();
        DialogFragment dialog = (DialogFragment) fm.getFragments().get(fm.getFragments().size() - 1);
        click(dialog.getView().findViewById(buttonId));
    }

    @Test
    public void ownProfileLeadsToTheNicknameEditorWhichSavesIt() throws Exception {
        login("me");
        String uid = UserSession.getInstance().getUserInfo().realmGet$userId() + "";
        MainActivity[] main = new MainActivity[1];
        click(profileTab(R.id.mine, main));
        Intent next = started(main[0], ProfileActivity.class);
        // The profile activity gets the signed-in user's id as a string in the "CommunityModel"
        // extra.
        assertEquals(uid, next.getStringExtra("CommunityModel"));
        ProfileActivity profile = open(ProfileActivity.class, next);
        TextView nick = profile.findViewById(R.id.nick_name);
        waitFor(() -> server.requests.contains("GET /user/" + uid));
        assertEquals(UserSession.getInstance().getUserInfo().realmGet$name(), nick.getText().toString());

        click(profile.findViewById(R.id.head_img));
        AccountSettingActivity account = open(AccountSettingActivity.class, started(profile, AccountSettingActivity.class));
        click(account.findViewById(R.id.llAccountNickLayout));
        Intent change = started(account, UserInfoChangeActivity.class);
        assertEquals("NICK_NAME", change.getStringExtra("CHANGE_TYPE"));
        UserInfoChangeActivity editor = open(UserInfoChangeActivity.class, change);
        EditText field = firstEditText(editor.findViewById(R.id.container));
        assertEquals(nick.getText().toString(), field.getText().toString());
        field.setText("Rider");
        click(editor.findViewById(R.id.tvRightTitle));
        waitFor(editor::isFinishing);
        // The save has reached the server when some submitted form carries "Rider" as its name.
        waitFor(() -> server.forms.stream().anyMatch(f -> "Rider".equals(f.get("name"))));
    }

    @Test
    public void nicknameTheServerRefusesStaysOpenUnsaved() throws Exception {
        login("me");
        server.expireTokens();
        // The editor opens directly with the extras the account screen would pass, rather than
        // through the tab.
        UserInfoChangeActivity editor = open(UserInfoChangeActivity.class,
                new Intent().putExtra("CHANGE_TYPE", "NICK_NAME").putExtra("default_value", "me"));
        firstEditText(editor.findViewById(R.id.container)).setText("Rider");
        click(editor.findViewById(R.id.tvRightTitle));
        waitFor(() -> shadowOf(editor).getResultCode() == Activity.RESULT_CANCELED);
        assertFalse(editor.isFinishing());
    }

    private static EditText firstEditText(View v) {
        // Depth-first search in child order that returns the first EditText found, or null when
        // the tree has none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = firstEditText(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void messagesEntryOpensTheNoticesList() throws Exception {
        login("me");
        long me = UserSession.getInstance().getUserInfo().realmGet$userId();
        // Signing in as "fan" to follow "me", then back as "me", leaves a follow notice for the
        // user whose notices are opened.
        login("fan");
        assertTrue(call(cb -> CommunityApi.getInstance().followUsers(me + "", true, cb)).ok);
        login("me");
        MainActivity[] main = new MainActivity[1];
        click(profileTab(R.id.my_message, main));
        NotifyActivity comments = open(NotifyActivity.class, started(main[0], NotifyActivity.class));
        View none = comments.findViewById(R.id.error_view);
        waitFor(() -> server.requests.contains("GET /notices") && none.getVisibility() == View.VISIBLE); // no comment notices yet
        // the follow notice is in the follows list, the type a follow's push opens
        NotifyActivity follows = open(NotifyActivity.class, new Intent().putExtra("type", 2));
        ListView list = follows.findViewById(R.id.lvCommunityMsgList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    @Test
    public void postMenuReportsThePost() throws Exception {
        login("reporter");
        CommunityDetailActivity detail = open(CommunityDetailActivity.class, new Intent().putExtra("CommunityModel", "1003"));
        waitFor(() -> server.requests.contains("GET /media/1003"));
        // titleBar is a private field, read by reflection; its right button opens the post's menu
        // dialog.
        click(org.robolectric.util.ReflectionHelpers.<View>getField(detail, "titleBar").findViewById(R.id.right_button));
        tapDialog(detail, R.id.right_button);
        Intent next = started(detail, ReportActivity.class);
        assertEquals("1003", next.getStringExtra("CommunityModel"));
        ReportActivity report = open(ReportActivity.class, next);
        ((EditText) report.findViewById(R.id.etReportContent)).setText("spam and nothing else");
        click(report.findViewById(R.id.submit));
        waitFor(report::isFinishing);
        // The report must reach the server as one form that holds both the post's id as mediaId
        // and the typed text as comment.
        assertTrue(server.forms.stream().anyMatch(f -> "1003".equals(f.get("mediaId")) && "spam and nothing else".equals(f.get("comment"))));
    }

    @Test
    public void meScreenShowsTheSignedInUser() throws Exception { // UserInfoActivity, which nothing starts
        login("me");
        UserInfoActivity screen = open(UserInfoActivity.class, new Intent());
        TextView name = screen.findViewById(R.id.user_name);
        assertEquals(UserSession.getInstance().getUserInfo().realmGet$name(), name.getText().toString());
        click(screen.findViewById(R.id.my_message));
        started(screen, NotifyActivity.class);
    }

    @Test
    public void meScreenTurnedKeepsOneCopyOfItsPage() throws Exception {
        login("me");
        org.robolectric.android.controller.ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class, new Intent()).setup();
        screen.recreate(); // the phone turned
        // After recreation the fragment manager must hold exactly one UserInfoFragment.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UserInfoFragment).count());
        // Pausing, stopping and destroying the screen ends its lifecycle before the test returns.
        screen.pause().stop().destroy();
    }

    @Test
    public void profileOfAUserWhoGoesLiveListsTheirLives() throws Exception {
        login("viewer");
        ProfileActivity profile = open(ProfileActivity.class, new Intent().putExtra("CommunityModel", "1001")); // Ana
        android.support.design.widget.TabLayout tabs = profile.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() == 2); // her posts, then her lives
        tabs.getTabAt(1).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView lives = null;
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            // The lives list is the RecyclerView of the UserLiveListFragment page.
            if (f instanceof UserLiveListFragment) lives = f.getView().findViewById(R.id.mrecycler);
        }
        // The found list is copied into a variable that is never reassigned, since the lambda
        // below can only capture effectively final locals.
        android.support.v7.widget.RecyclerView list = lives;
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertTrue(server.requests.contains("GET /medias/user")); // signed as the older SNS client signs
    }
}
