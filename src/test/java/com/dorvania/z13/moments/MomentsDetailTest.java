/*
 * Drives the moments detail screen and the login choice screen under Robolectric. The detail test
 * uses the first generated sample entry and one activity for every step, so each check starts from
 * the state the step before it left: comments load, the footer expands them, the like button is
 * toggled twice, then the share item opens its fragment. The login test only checks the intent
 * that one button fires.
 */
package com.dorvania.z13.moments;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvania.z13.sns.ShareVideoFragmentV2;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The moments detail screen on its sample entry, and the moments login choice. */
@RunWith(RobolectricTestRunner.class)
public class MomentsDetailTest {

    @Test
    public void detailShowsCommentsTogglesLikeAndOpensTheSharePanel() throws InterruptedException {
        // The entry goes in as the "extra_datas" extra, and the test keeps it so it can read the
        // like count before the button changes it.
        FeedDataBean entry = FeedDataBean.generateFeedData().get(0);
        MomentsDetailActivity detail = Robolectric.buildActivity(MomentsDetailActivity.class,
                new Intent().putExtra("extra_datas", entry)).setup().get();
        ListView comments = (ListView) detail.findViewById(R.id.simpleCommentListView);
        // Comments arrive asynchronously, so the loop idles the main looper every 5 ms until the
        // adapter is non-empty or 30 seconds pass. The deadline is not asserted here, so a timeout
        // shows up as the count assertion below failing.
        long end = System.currentTimeMillis() + 30000;
        while (detail.commentAdapter.getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(1, detail.commentAdapter.getCount()); // collapsed: the first of five
        assertEquals("显示剩余4条", detail.footerView.getText().toString());
        // Position 1 is where the footer sits after the one collapsed row, and clicking it expands
        // the list to all five comments.
        comments.performItemClick(detail.footerView, 1, 0);
        assertEquals(5, detail.commentAdapter.getCount());
        assertEquals("收起", detail.footerView.getText().toString());

        // The count is read before clicking. The first click should give likes + 1 and the second
        // should return to likes, which shows the button toggles instead of counting up.
        int likes = entry.getLikeCount();
        TextView count = (TextView) detail.findViewById(R.id.tvLikeCount);
        detail.findViewById(R.id.likeButton).performClick();
        assertEquals("" + (likes + 1), count.getText().toString());
        detail.findViewById(R.id.likeButton).performClick();
        assertEquals("" + likes, count.getText().toString());

        // Item id 1 is the one the activity maps to sharing. Idling afterwards lets the fragment
        // transaction run before the fragment manager is searched.
        detail.onOptionsItemSelected(new RoboMenuItem(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShareVideoFragmentV2));
    }

    @Test
    public void weixinChoiceStartsTheWeChatSignIn() {
        SelectLoginActivity choice = Robolectric.buildActivity(SelectLoginActivity.class).setup().get();
        choice.findViewById(R.id.weixin_login_button).performClick();
        // getNextStartedActivity returns the intent the click launched without actually starting
        // WXEntryActivity.
        Intent next = shadowOf(choice).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), next.getComponent().getClassName());
        // The default is false, so the assertion also fails when the extra is missing.
        assertTrue(next.getBooleanExtra("is_login", false));
    }
}
