package com.dorvania.z13.album;

import android.content.Intent;
import android.os.Environment;
import android.media.MediaFormat;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.album.presenter.LocalAlbumPresenter;
import com.dorvania.z13.community.ShareActivity;
import com.priberex.videoeditorui.EditorExportTest;
import com.priberex.videoeditorui.VideoEditorActivity;
import com.priberex.videoeditorui.videoClip.adapter.FloatValueAdapter;
import com.priberex.videoeditorui.videoClip.ui.VideoClipActivity;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import stubs.camera.ShadowAEDecoder;
import stubs.camera.ShadowDecoder;
import stubs.camera.ShadowMp4Extractor;
import stubs.camera.ShadowMp4Muxer;
import stubs.camera.ShadowSurfaceCodec;
import stubs.camera.ShadowRsBitmapFilter;

import static com.priberex.videoeditorui.DeviceMusicExportTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A local video in the album's pager: edit opens the clip editor, whose fast share hands the source clip to sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDecoder.class, ShadowRsBitmapFilter.class})
public class AlbumVideoClipTest {
    /** The pager on a local video of the given length and size, its edit button tapped: the clip editor, prepared, with Next on. */
    private static VideoClipActivity openClipEditor(File video, int seconds, int width, int height) throws Exception {
        video.getParentFile().mkdirs();
        EditorExportTest.writeMp4(video, seconds, width, height);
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
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        player.setDataSource(video.getPath());
        player.prepare();
        clipScreen.mPlayerView.onPrepared(player);
        await(clipScreen.tvNext::isEnabled);
        return clipScreen;
    }

    @Test
    public void editOpensTheClipEditorAndFastShareSharesTheSource() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/YDXJ0002.mp4");
        VideoClipActivity clipScreen = openClipEditor(video, 4, 320, 180);
        // a local clip of 2.5 s to 2 min, at most 1920x1080, may be shared as it is
        assertEquals(android.view.View.VISIBLE, clipScreen.tvFastShare.getVisibility());
        clipScreen.tvFastShare.performClick();
        // the click binder re-arms on the main loop's next turn (else the next test's clicks are lost)
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(clipScreen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(video.getPath(), ((LocalMediaInfo) share.getSerializableExtra("local_media_info")).filePath);
        assertTrue(((java.util.List<?>) share.getSerializableExtra("EFFECT_TAG")).isEmpty());
    }

    /**
     * At 2x, Next re-encodes the window through the export queue: an 8 s clip's default window is
     * 2 s to 6 s, which plays in 2 s; the editor opens on the result with no crop of its own.
     */
    @Test
    @Config(shadows = {ShadowAEDecoder.class, ShadowSurfaceCodec.class, ShadowSurfaceCodec.ShadowPresentationTime.class,
            ShadowMp4Extractor.class, ShadowMp4Muxer.class})
    public void nextAtTwiceTheSpeedReencodesTheWindowForTheEditor() throws Exception {
        // pass-through codecs: decoded pictures and PCM go on as they are
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(16, 16, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(2048, 2048, (in, out) -> out.put(in)));
        VideoClipActivity clipScreen = openClipEditor(new File(Environment.getExternalStorageDirectory(), "DCIM/YDXJ0003.mp4"), 8, 320, 180);
        assertEquals("4s", clipScreen.tvSelectedVideoDuration.getText().toString());
        // the crop frame follows from a background probe
        await(() -> clipScreen.flVideoPreview.getLayoutParams().width > 0);
        FloatValueAdapter speeds = (FloatValueAdapter) clipScreen.rcySpeedList.getAdapter();
        RecyclerView.ViewHolder step = speeds.createViewHolder(clipScreen.rcySpeedList, 0);
        speeds.bindViewHolder(step, 3);
        step.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 x", clipScreen.tvSpeed.getText().toString());
        // the storage check wants room for twice the cut
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        clipScreen.tvNext.performClick();
        await(() -> shadowOf(clipScreen).peekNextStartedActivity() != null);

        Intent edit = shadowOf(clipScreen).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), edit.getComponent().getClassName());
        String cut = edit.getStringExtra("com.norvavan.videoEdit.inputPath");
        assertTrue(cut, cut.matches(".*/action_clip_[0-9a-f]{32}\\.mp4"));
        assertFalse(edit.hasExtra("com.norvavan.videoEdit.displayRectangle"));
        // the 4 s window at 2x plays in 2 s: the picture up to the last source frame inside it (5 s, one a second
        // here), the silence filling a clip without sound for the whole 2 s (to its last 1024-sample block)
        Movie movie = MovieCreator.build(cut);
        assertEquals(2, movie.getTracks().size());
        for (Track track : movie.getTracks()) {
            double seconds = (double) track.getDuration() / track.getTrackMetaData().getTimescale();
            assertTrue(track.getHandler() + " " + seconds, seconds >= ("vide".equals(track.getHandler()) ? 1.5 : 2) && seconds <= 2.2);
        }
        assertTrue(clipScreen.isFinishing());
    }

    /**
     * Dragging the window's left handle to the right and letting go: the window the screen keeps
     * (and cuts on Next) starts where the handle was left, later than the 2 s an 8 s clip opens on.
     */
    @Test
    public void draggedHandleMovesTheWindowStart() throws Exception {
        VideoClipActivity clipScreen = openClipEditor(new File(Environment.getExternalStorageDirectory(), "DCIM/YDXJ0006.mp4"), 8, 320, 180);
        assertEquals("4s", clipScreen.tvSelectedVideoDuration.getText().toString());
        android.view.View handle = clipScreen.viewSegments.findViewById(com.priberex.videoeditorui.R.id.llLeftSlider);
        long now = android.os.SystemClock.uptimeMillis();
        for (int[] touch : new int[][] {{android.view.MotionEvent.ACTION_DOWN, 10}, {android.view.MotionEvent.ACTION_MOVE, 40},
                {android.view.MotionEvent.ACTION_UP, 40}}) {
            handle.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, touch[0], touch[1], 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        float start = org.robolectric.util.ReflectionHelpers.<com.priberex.videoeditorui.videoClip.model.ClipTransform>getField(
                clipScreen, "selectedRange").scaleX;
        assertTrue("start " + start, start > 2.1f);
        assertEquals(Math.round(6 - start) + "s", clipScreen.tvSelectedVideoDuration.getText().toString());
    }

    /**
     * The screen's rules on what it opens: a 200 s clip starts on a 60 s window (a quarter in, half
     * of the 120 s the slider spans) and, over 2 min, can't be shared as it is; Next wants room for
     * twice the cut, says so when there is none, and is taken again once there is. A clip over
     * 1920x1080 gets neither fast share nor speeds.
     */
    @Test
    public void windowFastShareSpeedsAndRoomFollowTheClip() throws Exception {
        VideoClipActivity clipScreen = openClipEditor(new File(Environment.getExternalStorageDirectory(), "DCIM/YDXJ0004.mp4"), 200, 320, 180);
        assertEquals("60s", clipScreen.tvSelectedVideoDuration.getText().toString());
        assertEquals(android.view.View.GONE, clipScreen.tvFastShare.getVisibility());
        assertEquals(android.view.View.VISIBLE, clipScreen.llSpeedTools.getVisibility());

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        clipScreen.tvNext.performClick();
        await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(clipScreen.getString(com.priberex.videoeditorui.R.string.storage_insufficient), ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.GONE, clipScreen.rlSaveProgress.getVisibility());
        // with room, Next is taken again; the stream copy of this clip's 16-byte samples is under the
        // 10 KB a cut must reach, so the screen reports a failed cut and stays
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        shadowOf(Looper.getMainLooper()).idle();
        clipScreen.tvNext.performClick();
        assertEquals(android.view.View.VISIBLE, clipScreen.rlSaveProgress.getVisibility());
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(clipScreen.getString(com.priberex.videoeditorui.R.string.video_edit_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.GONE, clipScreen.rlSaveProgress.getVisibility());
        assertFalse(clipScreen.isFinishing());

        VideoClipActivity bigScreen = openClipEditor(new File(Environment.getExternalStorageDirectory(), "DCIM/YDXJ0005.mp4"), 4, 2560, 1440);
        assertEquals(android.view.View.GONE, bigScreen.tvFastShare.getVisibility());
        assertEquals(android.view.View.GONE, bigScreen.llSpeedTools.getVisibility());
    }
}
