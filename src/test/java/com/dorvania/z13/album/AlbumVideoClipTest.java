package com.dorvania.z13.album;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.album.presenter.LocalAlbumPresenter;
import com.dorvania.z13.community.ShareActivity;
import com.priberex.videoeditorui.EditorExportTest;
import com.priberex.videoeditorui.videoClip.ui.VideoClipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import stubs.camera.ShadowDecoder;
import stubs.camera.ShadowRsBitmapFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A local video in the album's pager: edit opens the clip editor, whose fast share hands the source clip to sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDecoder.class, ShadowRsBitmapFilter.class})
public class AlbumVideoClipTest {
    @Test
    public void editOpensTheClipEditorAndFastShareSharesTheSource() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/YDXJ0002.mp4");
        video.getParentFile().mkdirs();
        EditorExportTest.writeMp4(video, 4, 320, 180);
        LocalMediaInfo media = new LocalMediaInfo();
        media.filePath = video.getPath();
        media.fileName = video.getName();
        media.type = LocalMediaInfo.TYPE_VIDEO;
        LocalAlbumPresenter.displayMedia.clear();
        LocalAlbumPresenter.displayMedia.add(media);

        LocalMediaShowActivity pager = Robolectric.buildActivity(LocalMediaShowActivity.class,
                new Intent().putExtra("pos", 0)).setup().get();
        org.robolectric.util.ReflectionHelpers.<android.view.View>getField(pager, "editButton").performClick();
        Intent clip = shadowOf(pager).getNextStartedActivity();
        assertEquals(VideoClipActivity.class.getName(), clip.getComponent().getClassName());

        VideoClipActivity clipScreen = Robolectric.buildActivity(VideoClipActivity.class, clip).setup().get();
        android.media.MediaPlayer player = new android.media.MediaPlayer();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        player.setDataSource(video.getPath());
        player.prepare();
        clipScreen.mPlayerView.onPrepared(player);
        for (long end = System.currentTimeMillis() + 30000; !clipScreen.tvNext.isEnabled() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // a local clip of 2.5 s to 2 min, at most 1920x1080, may be shared as it is
        assertEquals(android.view.View.VISIBLE, clipScreen.tvFastShare.getVisibility());
        clipScreen.tvFastShare.performClick();
        Intent share = shadowOf(clipScreen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(video.getPath(), ((LocalMediaInfo) share.getSerializableExtra("local_media_info")).filePath);
        assertTrue(((java.util.List<?>) share.getSerializableExtra("EFFECT_TAG")).isEmpty());
    }
}
