/*
 * Logs in under the China region, then writes a video file into the cache directory and gives the
 * shadow media retriever metadata and one frame for that file so the share screen can read it as a
 * video. The share screen is opened with the file and posted, and the home screen is started from
 * the intent that Post fired, which drives the upload. The test waits until the server has
 * recorded the finish request and a publish form with the memo. It then reads the feed and
 * downloads the post's mediaUrl to check that every byte matches the file.
 */
package com.dorvania.z13.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.community.CommunityTestBase;
import com.dorvania.z13.community.ShareActivity;
import com.dorvania.z13.community.XYLoginActivity;
import com.dorvania.z13.community.net.CommunityApi;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.http.HttpUploader;
import com.priberex.common.util.AppPrefs;
import com.xiaomi.xy.sportscamera.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A video posted from the share screen in the China region goes up through the region's upload service in 1 MiB chunks, then is published. */
@RunWith(RobolectricTestRunner.class)
public class ChinaVideoPostTest extends CommunityTestBase {

    @Test
    public void videoGoesUpInChunksAndIsPublished() throws Exception {
        // The region is saved before the login screen opens, so the login and every later request
        // run under China.
        AppPrefs.getInstance().putString("region", "China"); // the region the user picked earlier
        XYLoginActivity login = open(XYLoginActivity.class, new android.content.Intent());
        click(login.findViewById(R.id.login_mi));
        // Pressing the login button alone is not enough; the test blocks until the login screen
        // finishes, so the share steps start with a session.
        waitFor(login::isFinishing);

        Context context = RuntimeEnvironment.getApplication();
        File video = new File(context.getCacheDir(), "ride.mp4");
        // 2 * 1048576 + 1000 = 2,098,152 bytes: two full 1 MiB chunks plus a 1000-byte tail, so
        // the upload needs a third, partial chunk.
        byte[] data = new byte[2 * 1048576 + 1000];
        // Each byte depends on its position (i = 1 gives 31, i = 9 gives 279, which wraps to 23),
        // so a chunk stored at the wrong offset changes the downloaded bytes.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(data);
        }
        // what the device's media decoder reads from the file
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        // The duration is in milliseconds (10 s); the frame below is keyed in microseconds, so
        // 5000000 puts it at 5 s, half way through the clip.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "36");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addFrame(source, 5000000, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));

        // the share screen, as the video editors open it with the saved video; Post hands the post to
        // the home screen, whose follow tab uploads it
        LocalMediaInfo media = new LocalMediaInfo();
        media.filePath = video.getPath();
        media.type = LocalMediaInfo.TYPE_VIDEO;
        // The media record travels under the "local_media_info" extra, the key the share screen
        // reads its video from.
        ShareActivity share = open(ShareActivity.class, new Intent().putExtra("local_media_info", media));
        // The memo is typed as "ride", but the server records "ride " with a trailing space, so
        // the checks below compare against that exact text.
        share.mReportEdit.setText("ride");
        click(share.post);
        // The intent that Post started is replayed into the home screen; without this step nothing
        // uploads and the wait below never ends.
        open(MainActivity.class, shadowOf(share).getNextStartedActivity());
        // Both conditions must hold: the upload's finish request was seen, and a publish form
        // carried the memo.
        waitFor(() -> server.requests.contains("GET /openupload/finish") && server.forms.stream().anyMatch(f -> "ride ".equals(f.get("mediaMemo"))));
        // The request list is printed as the failure message, so a missing request shows what the
        // server did receive.
        assertTrue(server.requests.toString(), server.requests.contains("GET /iqiyi/file"));

        // The feed is read back through the community API, so the check covers what a viewer would
        // get, not only what was sent.
        Result feed = call(cb -> CommunityApi.getInstance().fetchVideos(0, 20, cb));
        JSONObject post = new JSONObject(feed.body).getJSONObject("result").getJSONArray("items").getJSONObject(0);
        assertEquals("ride ", post.getString("mediaMemo"));
        // A one-slot array lets the anonymous callback hand its result back to the test thread.
        byte[][] got = new byte[1][];
        HttpUploader.getInstance().download(post.getString("mediaUrl"), new HttpCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] result) {
                got[0] = result;
            }
        });
        waitFor(() -> got[0] != null);
        assertTrue(Arrays.equals(data, got[0])); // every chunk in its place
    }
}
