/*
 * Runs the share panel (ShareVideoFragmentV2) inside a MomentsDetailActivity built with the first
 * generated feed item. host() builds the activity, panel() runs the main looper so the panel's
 * fragment transaction completes and then finds the panel, and sent() waits for the started
 * chooser and unwraps its send intent. Photos go straight to the chosen app. With the country set
 * to CN, a video is encoded, uploaded and posted to the community, and its link goes to Weibo. The
 * country is a static, so each CN test restores it in finally.
 */
package com.dorvania.z13.sns;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.dorvania.z13.community.CommunityTestBase;
import com.dorvania.z13.moments.FeedDataBean;
import com.dorvania.z13.moments.MomentsDetailActivity;
import com.dorvania.z13.util.LocaleUtil;
import com.priberex.common.util.AppPrefs;
import com.xiaomi.xy.sportscamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share panel (ShareVideoFragmentV2) opened from the moments detail: to another app, and a video through the community. */
@RunWith(RobolectricTestRunner.class)
public class ShareVideoPanelTest extends CommunityTestBase {

    private static MomentsDetailActivity host() {
        return Robolectric.buildActivity(MomentsDetailActivity.class,
                new Intent().putExtra("extra_datas", FeedDataBean.generateFeedData().get(0))).setup().get();
    }

    private static ShareVideoFragmentV2 panel(Activity host) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // get() throws if no ShareVideoFragmentV2 was added, so a panel that failed to open fails
        // the test here.
        return (ShareVideoFragmentV2) host.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShareVideoFragmentV2).findFirst().get();
    }

    private Intent sent(Activity host) throws InterruptedException {
        // Peeking first leaves the intent in place; the wait covers shares that start their
        // activity asynchronously.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void photoGoesToTheChosenApp() throws InterruptedException {
        MomentsDetailActivity host = host();
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.android.Composer";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), twitter);
        ShareVideoFragmentV2.share(host, false, "/sdcard/DCIM/a.jpg", "jpg");
        click(panel(host).getView().findViewById(R.id.btnTwitter));
        Intent send = sent(host);
        assertEquals("com.twitter.android", send.getPackage());
        assertEquals("image/*", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("a.jpg"));
    }

    @Test
    public void chinaVideoIsEncodedUploadedPostedThenItsLinkGoesToWeibo() throws Exception {
        String country = LocaleUtil.country;
        LocaleUtil.country = "CN";
        try {
            // Logging in first lets the panel's upload and post steps run as that user.
            login("wx-share");
            MomentsDetailActivity host = host();
            PackageInfo weibo = new PackageInfo();
            weibo.packageName = "com.sina.weibo";
            shadowOf(host.getPackageManager()).installPackage(weibo);
            File clip = new File(host.getCacheDir(), "clip.mp4");
            // 100 KiB of zeros is enough for a real upload, and its bytes are compared after
            // download.
            Files.write(clip.toPath(), new byte[100 * 1024]);
            ShareVideoFragmentV2.share(host, false, clip.getPath(), "mp4");
            ShareVideoFragmentV2 panel = panel(host);
            // The Weibo button is pressed only after the panel reports encoding done.
            waitFor(() -> panel.isEncoded);
            click(panel.getView().findViewById(R.id.btnWeibo));
            Intent send = sent(host);
            assertEquals("com.sina.weibo", send.getPackage());
            String link = panel.shareLink;
            assertTrue(link, link.startsWith(server.baseUrl() + "/upload/media-"));
            // The share text ends with a space followed by the uploaded link.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + link));
            try (InputStream in = new URL(link).openStream()) {
                assertArrayEquals(Files.readAllBytes(clip.toPath()), in.readAllBytes()); // the stand-in has the file
            }
        } finally {
            LocaleUtil.country = country;
        }
    }

    @Test
    public void missingClientOnlyTellsAndACachedLinkSkipsTheUpload() throws Exception {
        String country = LocaleUtil.country;
        LocaleUtil.country = "CN";
        try {
            MomentsDetailActivity host = host();
            File clip = new File(host.getCacheDir(), "cached.mp4");
            Files.write(clip.toPath(), new byte[1024]);
            ShareVideoFragmentV2.share(host, false, clip.getPath(), "mp4");
            ShareVideoFragmentV2 panel = panel(host);
            waitFor(() -> panel.isEncoded);
            click(panel.getView().findViewById(R.id.btnWeibo));
            // Weibo is not installed, so the panel shows the client-unavailable toast and starts
            // nothing.
            assertEquals(host.getString(R.string.sinaweibo_client_inavailable), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(host).peekNextStartedActivity());

            PackageInfo weibo = new PackageInfo();
            weibo.packageName = "com.sina.weibo";
            shadowOf(host.getPackageManager()).installPackage(weibo);
            File encoded = new File(panel.videoPath);
            // A cached link is stored under the encoded file's name plus its modification time, as
            // "link#text". The panel sends the text, then a space, then the link, without
            // uploading.
            AppPrefs.getInstance().putString(encoded.getName() + encoded.lastModified(), "http://127.0.0.1/v/9#Seen it");
            click(panel.getView().findViewById(R.id.btnWeibo));
            assertEquals("Seen it http://127.0.0.1/v/9", sent(host).getStringExtra(Intent.EXTRA_TEXT)); // no login, no upload
        } finally {
            LocaleUtil.country = country;
        }
    }
}
