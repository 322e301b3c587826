package com.dorvania.z13.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.dorvania.z13.community.CommunityTestBase;
import com.dorvania.z13.community.XYLoginActivity;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.module.Argument;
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

/** A video posted in the China region goes up through the region's upload service in 1 MiB chunks, then is published. */
@RunWith(RobolectricTestRunner.class)
public class ChinaVideoPostTest extends CommunityTestBase {

    @Test
    public void videoGoesUpInChunksAndIsPublished() throws Exception {
        AppPrefs.getInstance().putString("region", "China"); // the region the user picked earlier
        XYLoginActivity login = open(XYLoginActivity.class, new android.content.Intent());
        click(login.findViewById(R.id.login_mi));
        waitFor(login::isFinishing);

        Context context = RuntimeEnvironment.getApplication();
        File video = new File(context.getCacheDir(), "ride.mp4");
        byte[] data = new byte[2 * 1048576 + 1000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(data);
        }
        // what the device's media decoder reads from the file
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "36");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addFrame(source, 5000000, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));

        boolean[] done = new boolean[1];
        PublishManager publish = new PublishManager(context, new Argument(video.getPath(), "ride", "my ride", null, 0, 1, 0));
        publish.setCallback(new PublishManager.PublishListener() {
            public void onStatus(int type) {
            }

            public void onProgress(int progress) {
            }

            public void onFinish() {
                done[0] = true;
            }
        });
        publish.start();
        waitFor(() -> done[0]);
        publish.unregister();
        assertTrue(server.requests.toString(), server.requests.contains("GET /iqiyi/file") && server.requests.contains("GET /openupload/finish"));

        Result feed = call(cb -> CommunityApi.getInstance().fetchVideos(0, 20, cb));
        JSONObject post = new JSONObject(feed.body).getJSONObject("result").getJSONArray("items").getJSONObject(0);
        assertEquals("ride", post.getString("mediaMemo"));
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
