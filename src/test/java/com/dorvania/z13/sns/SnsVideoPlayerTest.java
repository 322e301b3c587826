/*
 * Follows a feed entry's video from the moments detail screen into SnsVideoActivity. It answers
 * the mobile-data prompt, opens and closes the share panel, then confirms a download and checks
 * the DownloadManager request. The top helper flushes pending fragment transactions and returns
 * the most recently added fragment, so each check sees the dialog the last click opened. A second
 * test pauses and resumes the player and counts download-complete receivers.
 */
package com.dorvania.z13.sns;

import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorvania.z13.activity.SnsVideoActivity;
import com.dorvania.z13.fragment.CustomBottomDialogFragment;
import com.dorvania.z13.moments.FeedDataBean;
import com.dorvania.z13.moments.MomentsDetailActivity;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A post's thumbnail opens the SNS player, which asks before playing over mobile data, offers the old share panel and downloads the video. */
@RunWith(RobolectricTestRunner.class)
public class SnsVideoPlayerTest {

    /**
     * Executes pending transactions and idles the main looper, so fragments shown by a click are
     * attached. Then it returns the last one in the manager's list; an empty list throws.
     */
    private static android.app.Fragment top(android.app.Activity a) {
        a.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<android.app.Fragment> all = a.getFragmentManager().getFragments();
        return all.get(all.size() - 1);
    }

    @Test
    public void thumbnailOpensThePlayerWhichSharesAndDownloads() {
        FeedDataBean entry = null;
        // Takes the first generated feed entry that has a video, as only those open the player.
        for (FeedDataBean e : FeedDataBean.generateFeedData()) if (entry == null && e.getVideo() != null) entry = e;
        MomentsDetailActivity detail = Robolectric.buildActivity(MomentsDetailActivity.class,
                new Intent().putExtra("extra_datas", entry)).setup().get();
        detail.findViewById(R.id.thumbImageLayout).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(SnsVideoActivity.class.getName(), play.getComponent().getClassName());

        SnsVideoActivity player = Robolectric.buildActivity(SnsVideoActivity.class, play).setup().get();
        // Under Robolectric's default network the player asks before streaming over mobile data,
        // so the prompt is the first fragment on top.
        DialogFragment data = (DialogFragment) top(player); // on mobile data it asks first
        assertTrue(data instanceof CustomBottomDialogFragment);
        // The right button confirms playing; the top call after it only flushes the resulting
        // transactions.
        data.getDialog().findViewById(R.id.right_button).performClick();
        top(player);
        player.findViewById(R.id.imgbtn_share).performClick();
        assertTrue(top(player) instanceof ShareVideoFragment);
        ((DialogFragment) top(player)).dismiss();

        player.findViewById(R.id.imgdownload).performClick();
        DialogFragment ask = (DialogFragment) top(player);
        assertTrue(ask instanceof CustomBottomDialogFragment);
        ask.getDialog().findViewById(R.id.right_button).performClick();
        DownloadManager downloads = (DownloadManager) player.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is queued after the download prompt is confirmed.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request asked = shadowOf(downloads).getRequest(0) != null ? shadowOf(downloads).getRequest(0) : shadowOf(downloads).getRequest(1);
        // The download URI is the feed entry's video URL, unchanged.
        assertEquals(entry.getVideo().getVideoUrl(), shadowOf(asked).getUri().toString());
    }

    @Test
    public void leavingAndComingBackKeepsOneDownloadReceiver() {
        org.robolectric.android.controller.ActivityController<SnsVideoActivity> player = Robolectric.buildActivity(SnsVideoActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1/a.mp4").putExtra("title", "a")).setup();
        // A pause followed by a resume is the path that could register the receiver a second time.
        player.pause().resume();
        int receivers = 0;
        // Counts only the application's receivers whose filter has the download-complete action.
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(player.get().getApplication()).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) receivers++;
        }
        assertEquals(1, receivers); // one completion, one message
    }
}
