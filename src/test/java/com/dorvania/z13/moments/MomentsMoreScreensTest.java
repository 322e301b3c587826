/*
 * Follows the moments prototype from the detail screen and the own profile to the screens they
 * launch. Each test clicks a control and captures the started intent with Robolectric. It then
 * builds the target activity from that same intent, so the target sees exactly the extras it was
 * given. Controllers are destroyed at the end, target first and then source. The profile tests
 * share state through the UserPrefsHelper and UserSession singletons, which the logout rows clear.
 */
package com.dorvania.z13.moments;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dorvania.z13.util.UserPrefsHelper;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The moments prototype's screens behind the detail page and the own profile. */
@RunWith(RobolectricTestRunner.class)
public class MomentsMoreScreensTest {

    /**
     * Builds and sets up a detail activity on the first sample entry and returns the controller,
     * so each test can destroy it afterwards.
     */
    private static ActivityController<MomentsDetailActivity> detail() {
        return Robolectric.buildActivity(MomentsDetailActivity.class,
                new Intent().putExtra("extra_datas", FeedDataBean.generateFeedData().get(0))).setup();
    }

    @Test
    public void commentButtonOpensTheCommentScreenWithItsRows() {
        ActivityController<MomentsDetailActivity> detail = detail();
        detail.get().findViewById(R.id.commentButton).performClick();
        Intent next = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        // Built from the captured intent rather than a fresh one, so the comment screen receives
        // the extras the detail screen sent; it then shows eight rows.
        ActivityController<CommentActivity> comment = Robolectric.buildActivity(CommentActivity.class, next).setup();
        ListView rows = (ListView) comment.get().findViewById(R.id.commentListView);
        assertEquals(8, rows.getAdapter().getCount());
        comment.destroy();
        detail.destroy();
    }

    @Test
    public void reportItemOpensTheReasonsWithASendButton() {
        ActivityController<MomentsDetailActivity> detail = detail();
        // Menu item id 2 is the one the detail activity maps to reporting.
        detail.get().onOptionsItemSelected(new RoboMenuItem(2));
        Intent next = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(ReportLowersActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ReportLowersActivity> report = Robolectric.buildActivity(ReportLowersActivity.class, next).setup();
        ListView reasons = (ListView) report.get().findViewById(R.id.reportReasonList);
        assertEquals(9, reasons.getAdapter().getCount());
        // The ninth and last reason sits at index 8.
        assertEquals("售假投诉", reasons.getAdapter().getItem(8));
        // onCreateOptionsMenu is called on a RoboMenu the test owns, so the items it adds can be
        // looked up by id.
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(report.get());
        report.get().onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(2)); // its send item; the code sends nothing yet
        report.destroy();
        detail.destroy();
    }

    @Test
    public void effectBarOpensThePhotosWithTheEntrysTags() throws InterruptedException {
        ActivityController<MomentsDetailActivity> detail = detail();
        detail.get().findViewById(R.id.bottomUseEffectLayout).performClick();
        Intent next = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(PhotoWithTagActivity.class.getName(), next.getComponent().getClassName());
        String tags = ((android.widget.TextView) detail.get().findViewById(R.id.tvTags)).getText().toString();
        // The entry's tags travel as the name of a UserBean extra. The test reads tvTags from the
        // detail view and expects the same text there.
        assertEquals(tags, ((UserBean) next.getParcelableExtra("user_bean")).getName());
        ActivityController<PhotoWithTagActivity> photos = Robolectric.buildActivity(PhotoWithTagActivity.class, next).setup();
        ListView list = (ListView) photos.get().findViewById(R.id.grid_view);
        // Photos load asynchronously, so this polls for up to 30 seconds and then asserts only
        // that some photos appeared.
        long end = System.currentTimeMillis() + 30000;
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(list.getAdapter().getCount() > 0);
        photos.destroy();
        detail.destroy();
    }

    @Test
    public void profileHeadOpensTheEditorWhoseLogoutClearsTheProfile() {
        UserPrefsHelper prefs = UserPrefsHelper.getInstance();
        // Seeding nickname and headimgurl gives the profile a user to show when it is built. After
        // logout clears both, the resume below leads the profile to finish.
        prefs.putString("nickname", "Ann");
        prefs.putString("headimgurl", "http://127.0.0.1/a.png");
        ActivityController<MineActivity> mine = Robolectric.buildActivity(MineActivity.class).setup();
        mine.get().findViewById(R.id.iconHead).performClick();
        Intent next = shadowOf(mine.get()).getNextStartedActivity();
        assertEquals(EditPersonalActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<EditPersonalActivity> edit = Robolectric.buildActivity(EditPersonalActivity.class, next).setup();
        edit.get().findViewById(R.id.logoutLayout).performClick();
        assertTrue(edit.get().isFinishing());
        // Logout leaves both keys as the empty string, which getString returns here.
        assertEquals("", prefs.getString("nickname"));
        assertEquals("", prefs.getString("headimgurl"));
        // Pausing and resuming mimics a return from the editor, and the profile must react to the
        // cleared prefs.
        mine.pause().resume(); // back on the profile, which now has no one to show
        assertTrue(mine.get().isFinishing());
        edit.destroy();
        mine.destroy();
    }

    @Test
    public void logoutRowSignsTheUserOut() {
        // The test counts a nonzero user id on the session as signed in, and logout must undo it
        // so that LoginStateHelper reports the user as signed out.
        com.dorvania.z13.module.UserSession.getInstance().getUserInfo().realmSet$userId(7); // signed in
        // The editor is built with no intent here, unlike in the previous test, so the logout row
        // has to work without extras.
        ActivityController<EditPersonalActivity> edit = Robolectric.buildActivity(EditPersonalActivity.class).setup();
        edit.get().findViewById(R.id.logoutLayout).performClick();
        assertFalse(LoginStateHelper.isLoggedIn());
        edit.destroy();
    }
}
