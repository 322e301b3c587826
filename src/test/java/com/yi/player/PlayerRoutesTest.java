/*
 * Walks one tap from the local album viewer into the full-screen player. A video entry is put in
 * the presenter's shared display list, and MediaPlayer's and the metadata retriever's shadows are
 * told its length, frame size and rotation. The viewer is built at position 0, and the intent its
 * play button starts is captured and used to build the player activity. That player's playback
 * then moves only as the test advances the main looper's clock.
 */
package com.yi.player;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import com.dorvania.z13.LaunchScreens;
import com.dorvania.z13.album.LocalMediaShowActivity;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.album.presenter.LocalAlbumPresenter;
import com.yi.player.control.MediaControl;
import com.yi.player.widget.NewYiPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player as the app reaches it: the album's viewer taps play on a local video. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRoutesTest {

    @Test
    public void albumViewerPlaysItsVideoInTheFullScreenPlayer() {
        LocalMediaInfo video = new LocalMediaInfo();
        video.type = LocalMediaInfo.TYPE_VIDEO;
        video.filePath = "/sdcard/DCIM/YDXJ0002.mp4";
        video.fileName = "YDXJ0002.mp4";
        video.duration = 6000;
        // displayMedia is static and so outlives a test; clearing it first makes this video the
        // entry at index 0, the position the viewer's intent asks for.
        LocalAlbumPresenter.displayMedia.clear();
        LocalAlbumPresenter.displayMedia.add(video);
        // The clip is 6000 ms long, matching video.duration, with no preparation delay, and it is
        // registered under the same path string the player is later handed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.filePath), new ShadowMediaPlayer.MediaInfo(6000, 0));
        // The listener runs for each MediaPlayer created from here on, so whichever player ends up
        // with the clip reports a 640x360 frame, set on the shadow's fields by reflection.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
        // The retriever's shadow answers keys added for a path, so this file gets a rotation of 0
        // rather than nothing.
        ShadowMediaMetadataRetriever.addMetadata(video.filePath, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");

        LocalMediaShowActivity viewer = Robolectric.buildActivity(LocalMediaShowActivity.class,
                new Intent().putExtra("pos", 0)).setup().get();
        View play = viewer.findViewById(com.xiaomi.xy.sportscamera.R.id.ivPlay);
        assertEquals(View.VISIBLE, play.getVisibility());
        // it has a size on the screen, so a finger reaches it
        assertTrue(play.getGlobalVisibleRect(new android.graphics.Rect()));
        play.performClick();
        // Robolectric records the started intent instead of opening the activity, so the test
        // builds the player itself from that same intent.
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(NewYiPlayerActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<NewYiPlayerActivity> c = Robolectric.buildActivity(NewYiPlayerActivity.class, intent).setup();
        // the display gives the shown render view its surface texture, as the launcher's does
        LaunchScreens.showTextures(c.get().getWindow().getDecorView(), new java.util.HashSet<>());
        NewYiPlayerView view = c.get().findViewById(R.id.playerView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(view.isPlaying());
        // played to its end, the state machine completes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        MediaControl.Status[] last = new MediaControl.Status[1];
        // last[0] is filled only if the observable hands its current status to a new subscriber at
        // once; the assertion below relies on that.
        view.getStatusObservable().subscribe(s -> last[0] = s);
        assertEquals(MediaControl.Status.COMPLETE, last[0]);
        c.pause().stop().destroy();
    }
}
