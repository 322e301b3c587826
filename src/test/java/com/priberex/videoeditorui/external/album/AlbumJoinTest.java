package com.priberex.videoeditorui.external.album;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.community.MenuRightFragment;
import com.priberex.common.constants.IntentExtras;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.videoClip.dao.VideoEditManager;
import com.priberex.videoeditorui.videoClip.ui.VideoClipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import stubs.camera.ShadowAEDecoder;
import stubs.camera.MediaStoreStandIn;
import stubs.camera.ShadowDecoder;
import stubs.camera.ShadowRsBitmapFilter;
import stubs.camera.ShadowSurfaceCodec;

import static com.priberex.videoeditorui.DeviceMusicExportTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album picker from the right menu's film entry: two clips queued, one trimmed in the clip editor, then joined. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDecoder.class, ShadowRsBitmapFilter.class, ShadowAEDecoder.class, ShadowSurfaceCodec.class, ShadowSurfaceCodec.ShadowPresentationTime.class})
public class AlbumJoinTest {
    static File[] clips;

    @Test
    public void queuedClipIsTrimmedInTheClipEditorAndJoined() throws Exception {
        File dir = new File(MediaLoader.getCameraDirectory());
        dir.mkdirs();
        clips = new File[]{new File(dir, "a.mp4"), new File(dir, "b.mp4")};
        addClipsAndDevice(clips);

        org.robolectric.android.controller.ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        Fragment menu = main.getSupportFragmentManager().findFragmentById(com.xiaomi.xy.sportscamera.R.id.menu_right);
        assertTrue(menu instanceof MenuRightFragment);
        menu.getView().findViewById(com.xiaomi.xy.sportscamera.R.id.llMenuFilm).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), open.getComponent().getClassName());

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, open).setup().get();
        RecyclerView grid = album.findViewById(R.id.albumRecyclerView);
        // the clips fit the device's encoder profile (its width caps what the grid lists)
        await(() -> grid.getAdapter().getItemCount() >= 2);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder cell = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(i));
            grid.getAdapter().bindViewHolder(cell, i);
            com.priberex.videoeditorui.databinding.AlbumItemBinding item = android.databinding.DataBindingUtil.getBinding(cell.itemView);
            if (item != null) {
                item.executePendingBindings();
                ((android.view.ViewGroup) cell.itemView).getChildAt(0).performClick();
            }
        }
        RecyclerView queue = album.findViewById(R.id.queueRecyclerView);
        assertEquals(2, queue.getAdapter().getItemCount());

        // tapping a queued clip trims it in the clip editor, which hands its window back for that place
        queue.measure(0, 0);
        queue.layout(0, 0, 1000, 300);
        ViewGroup second = (ViewGroup) queue.findViewHolderForAdapterPosition(1).itemView;
        android.databinding.DataBindingUtil.getBinding(second).executePendingBindings();
        second.getChildAt(0).performClick();
        Intent trim = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(VideoClipActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(1, trim.getIntExtra("VIDEO_CONCAT", -1));
        VideoEditManager clip = trim.getParcelableExtra(IntentExtras.videoManagerKey);
        assertEquals(clips[1].getPath(), clip.getVideoConfiguration().getPath());
        VideoClipActivity trimmer = Robolectric.buildActivity(VideoClipActivity.class, trim).setup().get();
        android.media.MediaPlayer player = new android.media.MediaPlayer();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clips[1].getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        player.setDataSource(clips[1].getPath());
        player.prepare();
        trimmer.mPlayerView.onPrepared(player);
        await(trimmer.tvNext::isEnabled);
        for (int i = 0; i < 10; i++) { // the crop layout follows from a background probe
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        await(() -> trimmer.flVideoPreview.getLayoutParams().height > 0);
        // a 2x step picked in the speed list goes back with the window
        com.priberex.videoeditorui.videoClip.adapter.FloatValueAdapter speeds = (com.priberex.videoeditorui.videoClip.adapter.FloatValueAdapter) trimmer.rcySpeedList.getAdapter();
        RecyclerView.ViewHolder step = speeds.createViewHolder(trimmer.rcySpeedList, 0);
        speeds.bindViewHolder(step, 3);
        step.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        trimmer.tvNext.performClick();
        Intent window = shadowOf(trimmer).getResultIntent();
        assertEquals(1, window.getIntExtra("videoConcatIndex", -1));
        assertEquals(4000L, window.getLongExtra("duration", 0));
        assertEquals(2f, window.getFloatExtra("speed", 1), 0f);
        shadowOf(album).receiveResult(trim, Activity.RESULT_OK, window);
        MediaQueueAdapter queued = (MediaQueueAdapter) queue.getAdapter();
        assertTrue(queued.getItems().get(0).first == ClipSegment.empty() && queued.getItems().get(1).first != ClipSegment.empty());

        shadowOf(album).clearNextStartedActivities(); // what the main screen started before
        // export joins the queue under a progress panel, then hands the joined file on
        ((ViewGroup) album.findViewById(R.id.fragment_base).getParent()).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(album.getSupportFragmentManager().findFragmentByTag("progress") instanceof com.priberex.videoeditorui.fragments.VEProgressFragment);
        await(() -> shadowOf(album).peekNextStartedActivity() != null);
        Intent next = shadowOf(album).getNextStartedActivity();
        VideoEditManager joined = next.getParcelableExtra(IntentExtras.videoManagerKey);
        // the join is written where the album's launch manager points and goes back to the clip editor with it
        assertEquals(VideoClipActivity.class.getName(), next.getComponent().getClassName());
        String output = ((VideoEditManager) open.getParcelableExtra(IntentExtras.videoManagerKey)).getVideoConfiguration().getPath();
        assertEquals(output, joined.getVideoConfiguration().getPath());
        // the muxer stand-in writes the samples as they come: both clips' pictures (the second at 2x) and
        // 4 s + 2 s of 16 kHz 16-bit silence (a clip without sound is filled for as long as its window plays)
        assertTrue(new File(output).length() >= (4 + 2) * 16000 * 2);
        assertTrue(album.getSupportFragmentManager().findFragmentByTag("progress") == null);
        mainScreen.pause().stop().destroy(); // its device tab's controller would hear the next test's camera
    }

    /** An export that cannot write its file takes its progress panel down, and the next export runs. */
    @Test
    public void failedExportLetsTheNextOneRun() throws Exception {
        File dir = new File(MediaLoader.getCameraDirectory());
        dir.mkdirs();
        addClipsAndDevice(new File(dir, "a.mp4"));
        // the output folder is gone when the first export starts
        File outputDir = new File(Environment.getExternalStorageDirectory(), "gone");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra(IntentExtras.videoManagerKey,
                com.dorvania.z13.videoClip.VideoEditImpl.createEditorForPath(RuntimeEnvironment.getApplication(), new File(outputDir, "output.mp4").getPath()));
        org.robolectric.android.controller.ActivityController<AlbumActivity> screen = Robolectric.buildActivity(AlbumActivity.class, open).setup();
        AlbumActivity album = screen.get();
        RecyclerView grid = album.findViewById(R.id.albumRecyclerView);
        await(() -> grid.getAdapter().getItemCount() >= 2);
        RecyclerView.ViewHolder cell = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(1));
        grid.getAdapter().bindViewHolder(cell, 1);
        android.databinding.DataBindingUtil.<com.priberex.videoeditorui.databinding.AlbumItemBinding>getBinding(cell.itemView).executePendingBindings();
        ((ViewGroup) cell.itemView).getChildAt(0).performClick();
        assertEquals(1, album.<RecyclerView>findViewById(R.id.queueRecyclerView).getAdapter().getItemCount());

        android.view.View export = ((ViewGroup) album.findViewById(R.id.fragment_base).getParent()).getChildAt(1);
        export.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(album.getSupportFragmentManager().findFragmentByTag("progress") == null);

        // with the folder back, the next tap exports
        outputDir.mkdirs();
        export.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(album.getSupportFragmentManager().findFragmentByTag("progress") instanceof com.priberex.videoeditorui.fragments.VEProgressFragment);
        screen.pause().stop().destroy(); // the pause cancels the export
    }

    /**
     * Writes each clip (4 s, 160x90) into the album, on pass-through codecs, the media store stand-in
     * and the device's encoder profile.
     */
    private static void addClipsAndDevice(File... clipFiles) throws Exception {
        for (File clip : clipFiles) {
            com.priberex.videoeditorui.EditorExportTest.writeMp4(clip, 4, 160, 90);
            // the clip's samples reach the queue's decoder one by one
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()),
                    MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 160, 90), new byte[64]);
        }
        // pass-through codecs: decoded pictures and PCM go on as they are
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(16, 16, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(2048, 2048, (in, out) -> out.put(in)));
        MediaStoreStandIn.install();
        // the device's encoder profile, 176 wide
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        org.robolectric.shadows.ShadowCamcorderProfile.addProfile(0, android.media.CamcorderProfile.QUALITY_HIGH,
                org.robolectric.shadows.ShadowCamcorderProfile.createProfile(1, 1, 1, 1, 1, 1, 176, 144, 1, 1, 1, 1));
    }
}
