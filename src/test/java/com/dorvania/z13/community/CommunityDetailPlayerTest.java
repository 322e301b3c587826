/*
 * Publishes a video post, opens its detail activity and checks that the embedded player starts on
 * the post's video. Robolectric's shadow media player is given a duration and a video size. The
 * test then waits until the player's private videoPath points at the uploaded file, registers
 * rotation metadata for that path, and hands the render view a surface. The main looper is
 * advanced only after these steps, and playback is checked at the end.
 */
package com.dorvania.z13.community;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dorvania.z13.community.net.CommunityApi;
import com.yi.player.widget.NewYiPlayerView;
import com.yi.player.widget.TextureRenderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A video post's detail page plays the post's video in its embedded player view. */
@RunWith(RobolectricTestRunner.class)
public class CommunityDetailPlayerTest extends CommunityTestBase {

    @Test
    public void detailPagePlaysThePostsVideoInItsPlayerView() throws Exception {
        login("viewer");
        Result posted = call(cb -> CommunityApi.getInstance().publishMedia(1, "10", "ride", "[]", null, "file-9",
                "1920", "1080", null, null, null, "100", cb));
        // The result field of the publish response is the new media id, which the detail screen
        // receives under the CommunityModel extra.
        String mediaId = JSON.parseObject(posted.body).getString("result");
        // the shadow player has no decoder: any source is a 10 s clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Each new shadow player reports a 640x360 video, which is set through reflection on the
        // shadow's fields.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
        ActivityController<CommunityDetailActivity> c = Robolectric.buildActivity(CommunityDetailActivity.class,
                new Intent().putExtra("CommunityModel", mediaId)).setup();
        NewYiPlayerView player = ReflectionHelpers.getField(c.get(), "playerView");
        // The path becomes non-null once the detail data has loaded, and it must come from the
        // test server and name file-9.
        waitFor(() -> {
            String path = ReflectionHelpers.getField(player, "videoPath");
            return path != null && path.startsWith(server.baseUrl()) && path.contains("file-9");
        });
        // The rotation key is registered for that exact path, so a metadata read on the video
        // finds a value.
        ShadowMediaMetadataRetriever.addMetadata(ReflectionHelpers.<String>getField(player, "videoPath"),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        TextureRenderView render = player.findViewById(com.yi.player.R.id.renderHost);
        // The test supplies the surface itself by calling the view's listener with a new
        // SurfaceTexture sized 640x360.
        render.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // Idling the main looper for 1.5 seconds runs the work the player has queued before
        // isPlaying is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(player.isPlaying());
        // The activity is taken through pause, stop and destroy so that its lifecycle ends within
        // the test.
        c.pause().stop().destroy();
    }
}
