package com.dorvania.z13.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.dorvania.z13.community.CommunityTestBase;
import com.dorvania.z13.module.Argument;
import com.dorvania.z13.module.SearchParams;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sharing the published post to other apps, and resolving a post's video URL. */
@RunWith(RobolectricTestRunner.class)
public class ShareToAppsTest extends CommunityTestBase {

    private static void install(Activity activity, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".ShareActivity";
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("*/*");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, info);
    }

    private static SearchParams post(int type) {
        SearchParams media = new SearchParams(type);
        media.setDesc("");
        media.setKeyword("Ride");
        media.setHeadUrl("http://127.0.0.1/m/1");
        media.setNickName("/tmp/thumb.jpg");
        return media;
    }

    @Test
    public void publishedPostGoesToTheChosenApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        install(activity, "com.twitter.android");
        PublishManager manager = new PublishManager(activity, new Argument("/tmp/a.jpg", 0, 0, 6));
        final boolean[] finished = {false};
        manager.setCallback(new PublishManager.PublishListener() {
            public void onStatus(int type) {
            }

            public void onProgress(int progress) {
            }

            public void onFinish() {
                finished[0] = true;
            }
        });
        // The assertions right after the post rely on the event being handled on the posting
        // thread before post() returns.
        EventBus.getDefault().post(post(2)); // what the upload task posts once the community has the post
        manager.unregister();
        assertTrue(finished[0]);
        // The started intent is a chooser, and the real send intent is inside it under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", send.getPackage());
        assertEquals("Ride http://127.0.0.1/m/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void missingAppOnlyTellsTheUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Facebook was never installed, so sharing must start no activity and only show a toast.
        new FacebookShare(activity).share(post(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        install(activity, "com.tencent.mobileqq");
        new QqShare(activity).share(post(1)); // a web link goes to QQ through the Tencent SDK
        assertEquals("http://127.0.0.1/m/1", Tencent.lastShare.getString("targetUrl"));
    }

    /**
     * A PUT to /upload/<id> stores the body, so a later fetch of that id returns it; the 200 check
     * makes sure it was stored.
     */
    private void putFile(String id, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/upload/" + id).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void videoUrlIsResolved() throws Exception {
        final List<String> urls = new ArrayList<>();
        final List<String> details = new ArrayList<>();
        VideoUrlFetcher fetcher = new VideoUrlFetcher();
        fetcher.setListener(new VideoUrlFetcher.VideoUrlCallback() {
            public void onUrlReceived(String message) {
                details.add(message);
            }

            public void onVideoUrl(String videoUrl) {
                urls.add(videoUrl);
            }

            public void onFailed() {
                details.add("failed");
            }
        });
        // A real media id is taken from the first recommended item, so the info request asks about
        // a post the server knows.
        String mediaId = new org.json.JSONObject(call(cb -> com.dorvania.z13.community.net.CommunityApi.getInstance().fetchRecommendedMedias(0, 24, cb)).body)
                .getJSONObject("result").getJSONArray("items").getJSONObject(0).getString("mediaId");
        fetcher.requestVideoInfo(mediaId);
        waitFor(() -> !details.isEmpty());
        // The info text either carries the post's description or echoes the id.
        assertTrue(details.get(0), details.get(0).contains("downhill run") || details.get(0).contains(mediaId));
        // The m3u8 list has entries "3" and "1", and the "3" entry is the one expected below.
        putFile("hls", "{\"data\":{\"urllist\":{\"m3u8\":{\"3\":\"http://127.0.0.1/v.m3u8\",\"1\":\"low\"}}}}");
        fetcher.requestVideoUrls("hls", "token");
        waitFor(() -> urls.size() == 1);
        assertEquals("http://127.0.0.1/v.m3u8", urls.get(0)); // the best m3u8 wins
        putFile("page", "var videoUrl={\"code\":\"A00000\",\"data\":{\"l\":\"http://127.0.0.1/v.mp4\"}}");
        // The mp4-only list holds one entry, pointing at the page stored above; the fetcher must
        // load that page and take data.l from its videoUrl object.
        putFile("mp4only", "{\"data\":{\"urllist\":{\"mp4\":{\"1\":\"" + server.baseUrl() + "/upload/page\"}}}}");
        fetcher.requestVideoUrls("mp4only", "token");
        waitFor(() -> urls.size() == 2);
        assertEquals("http://127.0.0.1/v.mp4", urls.get(1)); // mp4 goes through its address page
    }
}
