/*
 * Exercises the side menu's chat and feedback entries and the group chat screens, using
 * CommunityTestBase's open, click, login, waitFor and call helpers and the server that records
 * requests. A flow clicks a view, takes the intent the shadow recorded in place of a real launch,
 * and builds the next activity from that intent with Robolectric, so screens are chained by hand.
 * Group chats are opened through openGroupChatMenu, which waits for the club lookup before opening
 * the title bar's menu. The admin test changes a member's role as the founder and then reopens the
 * member list to read the role back from the server.
 */
package com.dorvania.z13.im;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.community.CommunityTestBase;
import com.dorvania.z13.community.MenuLeftFragment;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The chats and feedback entries of the main screen's side menu, and a club group's chat, whose menu opens its members. */
@RunWith(RobolectricTestRunner.class)
public class ImScreensTest extends CommunityTestBase {

    /**
     * Assigned by menu(), so a test reads the next started activity from main only after calling
     * menu.
     */
    private MainActivity main;

    /**
     * Opens MainActivity anew on every call and returns the view with the given id from the first
     * MenuLeftFragment among its fragments; it throws if no such fragment is attached.
     */
    private View menu(int id) {
        main = open(MainActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof MenuLeftFragment) return page.getView().findViewById(id);
        }
        throw new AssertionError("no side menu");
    }

    /**
     * Measures and lays out the view at exactly 480 by 800 so the RecyclerView lays out its rows
     * and getChildAt(0) has a row to click.
     */
    private static void lay(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    @Test
    public void chatsEntryListsConversationsAndOpensOne() throws Exception {
        login("rider");
        // A message sent to user 7002 creates the conversation that the list must show.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("hi", "7002"));
        click(menu(R.id.chat));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationListActivity.class.getName(), next.getComponent().getClassName());
        ConversationListActivity chats = Robolectric.buildActivity(ConversationListActivity.class, next).setup().get();
        // The list is found by searching the window's view tree, without using an id.
        ListView list = find(chats.getWindow().getDecorView());
        assertTrue(list.getAdapter().getCount() > 0);
        // A null view and position 0 are enough to open the first conversation, whose id then
        // travels as the userId extra.
        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(chats).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("7002", chat.getStringExtra("userId"));
    }

    /**
     * A depth-first search that returns the first ListView it reaches, or null if there is none;
     * the loop condition checks for ViewGroup on every pass, so leaf views yield no children.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            ListView found = find(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void feedbackEntryListsTheServiceAccountsAndOpensTheirChat() throws Exception {
        click(menu(R.id.app_feedback));
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity services = Robolectric.buildActivity(CustomerServiceListActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) services.findViewById(R.id.rvCustomer);
        // The adapter is filled later, so the test waits until it is set and holds exactly one
        // service account.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        lay(list);
        click(list.getChildAt(0));
        Intent chat = shadowOf(services).getNextStartedActivity();
        assertEquals("service-1", chat.getStringExtra("userId"));
        assertEquals("Support", chat.getStringExtra("name"));
    }

    @Test
    public void groupChatsMenuOpensTheClubsMembers() throws Exception {
        ChatFragment fragment = openGroupChatMenu("group-1", "Surf club");
        // The title bar click in openGroupChatMenu has shown this popup; its members entry starts
        // the members screen with the group id.
        fragment.popupMenu.getContentView().findViewById(R.id.tvMember).performClick();
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals("group-1", next.getStringExtra("GROUP_ID"));

        Activity members = Robolectric.buildActivity(GroupMembersActivity.class, next).setup().get();
        ListView list = (ListView) members.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The members screen fetched the list from the server for this group.
        assertTrue(server.requests.contains("GET /club/group/group-1/members"));
    }

    @Test
    public void clubEntryOfAGroupWithoutAClubOpensNothing() throws Exception {
        // group-9 has no club, so the club entry must start no activity at all.
        ChatFragment fragment = openGroupChatMenu("group-9", "Friends");
        fragment.popupMenu.getContentView().findViewById(R.id.tvClub).performClick();
        assertNull(shadowOf(fragment.getActivity()).getNextStartedActivity());
    }

    /** A group's chat, once its club is asked for, with the title bar's menu opened. */
    private ChatFragment openGroupChatMenu(String groupId, String name) throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra("userId", groupId).putExtra("name", name).putExtra("chatType", 2)).setup().get();
        // Waits until the server has seen the club lookup for this group, so the menu reflects its
        // answer.
        waitFor(() -> server.requests.contains("GET /club/group/" + groupId));
        ChatFragment fragment = (ChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.container);
        // Takes the title bar as the first child of the fragment's root view.
        com.hyphenate.easeui.widget.EaseTitleBar bar = (com.hyphenate.easeui.widget.EaseTitleBar) ((android.view.ViewGroup) fragment.getView()).getChildAt(0);
        bar.getRightLayout().performClick();
        return fragment;
    }

    @Test
    public void founderMakesAMemberTheGroupsAdmin() throws Exception {
        login("rider");
        // The session user's id as a string, the form addClubMember takes.
        String rider = String.valueOf(com.dorvania.z13.module.UserSession.getInstance().getUserInfo().realmGet$userId());
        // call blocks until the callback returns a result; ok must be true before the role can
        // change.
        assertTrue(call(cb -> com.dorvania.z13.community.net.CommunityApi.getInstance().addClubMember("1006", rider, cb)).ok); // joins the surf club
        com.dorvania.z13.module.UserSession.getInstance().logout();
        // Logs in with the OAuth code constant as the club's founder, who may change roles.
        login(com.xiaomi.account.openauth.XiaomiOAuthorize.CODE); // Ana, its founder
        Activity members = open(GroupMembersActivity.class, new Intent().putExtra("GROUP_ID", "group-1"));
        ListView list = (ListView) members.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Builds row 1 (the joined rider) through the adapter and taps its action icon, which
        // opens a popup.
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.ivDel));
        // The popup is taken as the application's latest popup window.
        click(shadowOf(members.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.adimin)); // "set admin"
        // The confirmation fragment is found by having a right_button, and that button is clicked.
        for (android.app.Fragment f : members.getFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(R.id.right_button) != null) click(f.getView().findViewById(R.id.right_button));
        }
        // Waits for the role change to reach the server.
        waitFor(() -> server.requests.contains("PUT /club/members/role"));
        // A new screen loads the list again, so the role comes from the server and not from the
        // old adapter.
        Activity again = open(GroupMembersActivity.class, new Intent().putExtra("GROUP_ID", "group-1"));
        ListView fresh = (ListView) again.findViewById(R.id.list);
        waitFor(() -> fresh.getAdapter() != null && fresh.getAdapter().getCount() == 2);
        assertEquals(2, ((com.dorvania.z13.im.model.GroupMember) fresh.getAdapter().getItem(1)).role); // as the server now answers
    }
}
