package com.priberex.videoeditorui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.briverex.AEDecoder;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.videoClip.VideoEditImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.dorvania.sports.lib.CameraTestSupport;
import com.priberex.common.constants.ResponseCodeChecker;
import com.priberex.videoeditorui.adapters.VEMusicAdapter;
import com.priberex.videoeditorui.controllers.VEInputController;
import com.priberex.videoeditorui.controllers.VideoPreviewController;
import com.priberex.videoeditorui.databinding.FragmentVeButtonBinding;
import com.priberex.videoeditorui.fragments.VEMusicFragment;
import com.priberex.videoeditorui.pojos.MusicItem;
import com.priberex.videoeditorui.pojos.MusicItemOutput;
import com.priberex.videoeditorui.videoClip.controller.ClipResourceManager;
import com.priberex.videoeditorui.videoClip.controller.VEMediaDataInterface;
import com.priberex.videoeditorui.videoClip.dao.VideoEditManager;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import stubs.camera.AvcEncoderStandIn;
import stubs.camera.MediaStoreStandIn;
import stubs.camera.ShadowAEDecoder;
import stubs.camera.ShadowDecoder;
import stubs.camera.ShadowMp4Extractor;
import stubs.camera.ShadowMp4Muxer;
import stubs.camera.ShadowSurfaceCodec;
import stubs.community.CatalogueServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Background music in the editor's music panel: a track of the device's audio library, or one
 * imported through the system picker (kept in the imported-music store), is listed under the
 * device row, chosen, and carried by the export; so is a track of the online catalogue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDecoder.class, ShadowAEDecoder.class})
public class DeviceMusicExportTest {
    static File song;
    private ActivityController<VideoEditorActivity> screen;
    private VideoEditorActivity editor;

    @Before
    public void openEditor() throws Exception {
        // an encoder profile below the clip: the frame-by-frame export, whose muxer takes the chosen track
        Camera.CameraInfo back = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(1, 1, 1, 1, 1, 1, 1, 176, 144, 1, 1, 1));
        AvcEncoderStandIn.install();
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        song = new File(music, "Sunny.aac");
        FileUtils.copyInputStreamToFile(RuntimeEnvironment.getApplication().getAssets().open("edit_audio/Pop/Sunny.aac"), song);
        // the player knows every clip and song as 4 s long (so does a player left over from the test before)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        MediaStoreStandIn.install();
        // the music helper seeds its empty download list once, when the app first makes it; that
        // helper lives on from the test before, while the preferences are new
        com.priberex.common.util.AppPrefs.getInstance().putString("VE_DOWNLOAD_MUSIC_LIST", "[]");

        File video = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        EditorExportTest.writeMp4(video, 4, 320, 180);
        VideoEditManager manager = VideoEditImpl.createEditorForPath(RuntimeEnvironment.getApplication(), video.getPath());
        ClipResourceManager.getInstance().setExportHelper(manager);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity.class)
                .putExtra("com.norvavan.videoEdit.inputPath", video.getPath())
                .putExtra("com.norvavan.videoEdit.tempDir", manager.getTempDir())
                .putExtra("com.norvavan.videoEdit.displayRectangle", new android.graphics.Rect(0, 0, 320, 180))
                .putExtra("com.norvavan.videoEdit.config", new VEMediaDataInterface.YIVideoEditorUIConfig());
        screen = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup();
        editor = screen.get();
        final VideoPreviewController preview = ReflectionHelpers.getField(editor, "videoController");
        await(() -> preview.player.canExport());
        // the GL surface comes up (Robolectric makes none)
        final CountDownLatch done = new CountDownLatch(1);
        preview.surfaceView.queueEvent(() -> {
            preview.renderer.onSurfaceChanged(null, 320, 180);
            done.countDown();
        });
        done.await();
    }

    /** The editor lets its players go, so none of them answers into the next test. */
    @After
    public void closeEditor() {
        ReflectionHelpers.<VideoPreviewController>getField(editor, "videoController").player.release();
        screen.pause().stop().destroy();
    }

    /** Runs the main looper, 100 ms of its clock a step, until done holds; fails after 30 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The music button's panel; its device row (second, after "none") opens the device list. */
    private VEMusicAdapter openDeviceList() throws Exception {
        FragmentVeButtonBinding buttons = android.databinding.DataBindingUtil.getBinding(
                editor.getSupportFragmentManager().findFragmentById(R.id.ve_button_panel).getView());
        buttons.musicButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VEMusicFragment panel = (VEMusicFragment) editor.getSupportFragmentManager().findFragmentByTag("com.norvavan.fragment.music");
        ListView list = panel.getView().findViewById(R.id.listView);
        VEMusicAdapter tracks = (VEMusicAdapter) list.getAdapter();
        await(() -> tracks.getCount() >= 2);
        assertTrue(tracks.getItem(1) instanceof MusicItem.DeviceItem);
        tap(list, 1);
        return tracks;
    }

    private static void tap(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        android.databinding.DataBindingUtil.getBinding(row).executePendingBindings();
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the device library's song, or -1. */
    private static int findSong(VEMusicAdapter tracks) {
        for (int i = 0; i < tracks.getCount(); i++) {
            Object item = tracks.getItem(i);
            if (item instanceof MusicItem.DeviceItem.LibraryDeviceItem
                    && song.getPath().equals(((MusicItem.DeviceItem.LibraryDeviceItem) item).getMediaFile().getPath())) {
                return i;
            }
        }
        return -1;
    }

    /** Confirms the panel and taps Save as a finger does (the view on top there takes the touch), and returns the shared file's tracks. */
    private List<Track> confirmAndExport() throws Exception {
        // (the panel's slide ends first)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        EditorExportTest.touch(editor, editor.findViewById(R.id.ve_music_bottom_button_confirm));
        // the panel slides away and the filter panel replaces it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("com.norvavan.fragment.music"));
        shadowOf(editor).clearNextStartedActivities();
        EditorExportTest.touch(editor, editor.findViewById(R.id.tvRightTitle));
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        Movie movie = MovieCreator.build(((LocalMediaInfo) share.getSerializableExtra("local_media_info")).filePath);
        return movie.getTracks();
    }

    /**
     * The audio decoder stand-in, noting each file it decodes a block of: its blocks are silence whatever
     * it reads, as is the export queue's audio of a clip without music.
     */
    @Implements(AEDecoder.class)
    public static class DecodedFiles extends ShadowAEDecoder {
        static final Map<Integer, String> opened = new ConcurrentHashMap<>();
        static final Set<String> decoded = ConcurrentHashMap.newKeySet();
        @RealObject
        private AEDecoder decoder;

        @Implementation
        protected static int initDecoder(String url, double from, double to, int sampleRate) {
            int handle = ShadowAEDecoder.initDecoder(url, from, to, sampleRate);
            opened.put(handle, url);
            return handle;
        }

        @Implementation
        @Override
        protected int decodeFrame() {
            int result = super.decodeFrame();
            if (result == 0) {
                decoded.add(opened.get(ReflectionHelpers.<Integer>getField(decoder, "nativePtr")));
            }
            return result;
        }
    }

    @Test
    public void deviceLibraryTrackIsChosenAndExportedWithTheVideo() throws Exception {
        VEMusicAdapter tracks = openDeviceList();
        ListView list = editor.findViewById(R.id.listView);
        await(() -> findSong(tracks) >= 0);
        tap(list, findSong(tracks));
        VEInputController inputs = ReflectionHelpers.getField(editor, "inputController");
        assertTrue(inputs.selectedMusic.getValue() instanceof MusicItemOutput.LibraryOutput);

        List<Track> out = confirmAndExport();
        assertEquals(2, out.size());
        assertEquals("soun", out.get(1).getHandler());
        assertTrue(out.get(1).getSamples().size() > 0);
    }

    /**
     * A track of the catalogue's first category, from the panel's online list, is downloaded, chosen and exported;
     * on a device whose encoder profile covers the clip, by the export queue, which decodes the track (an ADTS stream).
     */
    @Test
    @Config(shadows = {ShadowSurfaceCodec.class, ShadowSurfaceCodec.ShadowPresentationTime.class, ShadowMp4Extractor.class, ShadowMp4Muxer.class,
            DecodedFiles.class})
    public void catalogueTrackIsDownloadedChosenAndExported() throws Exception {
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(1, 1, 1, 1, 1, 1, 1920, 1080, 1, 1, 1, 1));
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(16, 16, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(2048, 2048, (in, out) -> out.put(in)));
        CatalogueServer catalogue = new CatalogueServer().start(0);
        String saved = ResponseCodeChecker.releaseBaseUrl;
        ResponseCodeChecker.releaseBaseUrl = catalogue.baseUrl();
        try {
            FragmentVeButtonBinding buttons = android.databinding.DataBindingUtil.getBinding(
                    editor.getSupportFragmentManager().findFragmentById(R.id.ve_button_panel).getView());
            buttons.musicButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            VEMusicFragment panel = (VEMusicFragment) editor.getSupportFragmentManager().findFragmentByTag("com.norvavan.fragment.music");
            panel.fakeTitleBar.performClick();
            ListView list = panel.getView().findViewById(R.id.listView);
            VEMusicAdapter tracks = (VEMusicAdapter) list.getAdapter();
            // (waits without moving the clock: Robolectric's player would end the 4 s clip and rewind
            // the music player that the panel left without a track, which it answers with an error)
            CameraTestSupport.await(() -> tracks.getCount() > 0 && tracks.getItem(0) instanceof MusicItem.MusicItemMusic);
            tap(list, 0);
            VideoPreviewController preview = ReflectionHelpers.getField(editor, "videoController");
            CameraTestSupport.await(() -> preview.player.getDataSource() != null);

            DecodedFiles.decoded.clear();
            List<Track> out = confirmAndExport();
            assertEquals(2, out.size());
            // its sound is the downloaded track's, which the player plays
            String chosen = preview.player.getDataSource();
            assertTrue(DecodedFiles.decoded.toString(), DecodedFiles.decoded.contains(chosen));
            assertTrue(FileUtils.contentEquals(new File(CatalogueServer.FOLDER, "music/Pop/Sunny.aac"), new File(chosen)));
        } finally {
            ResponseCodeChecker.releaseBaseUrl = saved;
            catalogue.stop();
        }
    }

    @Test
    public void importedTrackIsStoredListedAndExported() throws Exception {
        VEMusicAdapter tracks = openDeviceList();
        ListView list = editor.findViewById(R.id.listView);
        await(() -> tracks.getCount() >= 2 && tracks.getItem(1) == MusicItem.DeviceItem.deviceImport);
        tap(list, 1);
        // the system picker hands back a file outside the audio library
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File voice = new File(editor.getCacheDir(), "Voice.aac");
        FileUtils.copyFile(song, voice);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(voice)));
        shadowOf(Looper.getMainLooper()).idle();
        VEInputController inputs = ReflectionHelpers.getField(editor, "inputController");
        assertTrue(inputs.selectedMusic.getValue() instanceof MusicItemOutput.ImportedOutput);
        // the store keeps it: the next load of the device list has it first, after "none" and the import row
        List<MusicItem> again = MusicItem.loadMusicItems(editor).toBlocking().first();
        assertEquals(voice.getPath(), ((MusicItem.DeviceItem.ImportedDeviceItem) again.get(2)).getImportedMusic().getPath());

        List<Track> out = confirmAndExport();
        assertEquals("soun", out.get(1).getHandler());
    }
}
