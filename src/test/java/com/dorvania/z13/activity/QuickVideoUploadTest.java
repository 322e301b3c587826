package com.dorvania.z13.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dorvania.z13.module.User;
import com.dorvania.z13.module.UserManager;
import com.priberex.common.constants.ResponseCodeChecker;
import com.xiaomi.xy.sportscamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import stubs.fds.FdsServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quick-video upload: clip and cover to the file store, then the SNS report; the share URL comes back. */
@RunWith(RobolectricTestRunner.class)
public class QuickVideoUploadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private FdsServer server;
    private stubs.community.CommunityServer sns;
    /**
     * These hold the original values of the three static URLs so that stop can restore them and
     * later tests in the same process see the real addresses.
     */
    private String fds, cdn, snsUrl;

    @Before
    public void start() throws Exception {
        server = new FdsServer().start(0);
        fds = QuickVideoUploadActivity.FDS_BASE_URI;
        cdn = QuickVideoUploadActivity.CDN_BASE_URI;
        snsUrl = ResponseCodeChecker.localServerUrl;
        QuickVideoUploadActivity.FDS_BASE_URI = server.baseUrl();
        // The CDN base sits under the same stub at /cdn. The report's videoUrl is checked against
        // that prefix below.
        QuickVideoUploadActivity.CDN_BASE_URI = server.baseUrl() + "/cdn";
        sns = new stubs.community.CommunityServer().start(0); // the SNS server, which takes the report
        ResponseCodeChecker.localServerUrl = sns.baseUrl();
    }

    @After
    public void stop() {
        QuickVideoUploadActivity.FDS_BASE_URI = fds;
        QuickVideoUploadActivity.CDN_BASE_URI = cdn;
        ResponseCodeChecker.localServerUrl = snsUrl;
        server.stop();
        sns.stop();
    }

    @Test
    public void uploadsClipAndCoverAndReturnsTheShareUrl() throws Exception {
        // These fields fill in the signed-in user. The id 42 is what the report is expected to
        // carry as userId=42.
        User user = UserManager.getInstance().getUser();
        user.setUserId("42");
        user.setUserNickName("Ann");
        user.setAccessToken("token");
        user.setMacKey("key");
        user.setMacAlgorithm("HmacSHA1");
        File video = tmp.newFile("clip.mp4");
        // The 30000-byte clip can be told apart by length from the 3-byte cover among the stored
        // objects.
        Files.write(video.toPath(), new byte[30000]);
        File cover = tmp.newFile("clip.jpg");
        Files.write(cover.toPath(), new byte[]{1, 2, 3});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickVideoUploadActivity.class)
                .putExtra("video", video.getPath()).putExtra("picture", cover.getPath()).putExtra("fileType", "video");
        ActivityController<QuickVideoUploadActivity> c = Robolectric.buildActivity(QuickVideoUploadActivity.class, intent).setup();
        QuickVideoUploadActivity a = c.get();
        ((EditText) a.findViewById(R.id.edtContext)).setText("  my ride  ");
        a.findViewById(R.id.btnUpload).performClick();
        long end = System.currentTimeMillis() + 30000;
        // Polls for up to 30 seconds. Each pass idles the main looper so callbacks posted from the
        // upload's threads run, and the loop stops once the activity finishes.
        while (!a.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String share = shadowOf(a).getResultIntent().getStringExtra("url");
        // Two stored objects are expected: the clip and the cover.
        assertEquals(2, server.objects.size());
        assertTrue(server.objects.values().stream().anyMatch(b -> b.length == 30000));
        // The query is URL-decoded first so the memo's space and the videoUrl's slashes compare as
        // plain text.
        String report = java.net.URLDecoder.decode(sns.lastQuery, "UTF-8");
        assertTrue(report, report.contains("memo=my ride") && report.contains("userId=42") && report.contains("videoUrl=" + server.baseUrl() + "/cdn/sportscamera/"));
        // The \A delimiter makes next() return the whole page body as one token.
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(share).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(share, page.next().contains("<h1>my ride</h1>")); // the shared page is the report's
        }
    }
}
