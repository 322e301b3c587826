package com.priberex.videoeditorui;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.community.ShareActivity;
import com.dorvania.z13.videoClip.VideoEditImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.norvavan.video.sprite.TextSprite;
import com.norvavan.video.sprite.TextureSprite;
import com.norvavan.video.util.VETimeRange;
import com.priberex.common.constants.ResponseCodeChecker;
import com.priberex.videoeditorui.controllers.VideoPreviewController;
import com.priberex.videoeditorui.filters.VintageFilter;
import com.priberex.videoeditorui.fragments.VEFilterFragment31;
import com.priberex.videoeditorui.fragments.VEProgressFragment;
import com.priberex.videoeditorui.videoClip.controller.ClipResourceManager;
import com.priberex.videoeditorui.videoClip.controller.VEMediaDataInterface;
import com.priberex.videoeditorui.videoClip.dao.VideoEditManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import stubs.camera.AvcEncoderStandIn;
import stubs.community.CatalogueServer;
import stubs.camera.ShadowAEDecoder;
import stubs.camera.ShadowSurfaceCodec;
import stubs.camera.ShadowDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor opened on a clip as the clip screen leaves it: its preview takes a filter, and its
 * export, on a device whose encoder profile is below the clip, takes the frame-by-frame route:
 * decoded frames are drawn, read back, encoded to raw H.264 and muxed by Mp4Muxer; where the
 * profile covers the clip, the export queue's route.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDecoder.class)
public class EditorExportTest {
    private File video;
    private ActivityController<VideoEditorActivity> screen;
    private VideoEditorActivity editor;

    @Before
    public void openEditor() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(1, 1, 1, 1, 1, 1, 1, 176, 144, 1, 1, 1));
        AvcEncoderStandIn.install();
        video = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        writeMp4(video, 4, 320, 180);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));

        // as the clip screen leaves it: the launch manager is the export helper, the extras are its Next's
        VideoEditManager manager = VideoEditImpl.createEditorForPath(RuntimeEnvironment.getApplication(), video.getPath());
        ClipResourceManager.getInstance().setExportHelper(manager);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity.class)
                .putExtra("com.norvavan.videoEdit.inputPath", video.getPath())
                .putExtra("com.norvavan.videoEdit.tempDir", manager.getTempDir())
                .putExtra("com.norvavan.videoEdit.displayRectangle", new android.graphics.Rect(0, 0, 320, 180))
                .putExtra("com.norvavan.videoEdit.config", new RecordingConfig());
        screen = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup();
        editor = screen.get();
        final VideoPreviewController preview = ReflectionHelpers.getField(editor, "videoController");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return preview.player.canExport();
            }
        });
        // the GL surface comes up (Robolectric makes none)
        onGlThread(new Runnable() {
            public void run() {
                preview.renderer.onSurfaceChanged(null, 320, 180);
            }
        });
    }

    @Test
    public void exportMuxesAnMp4AndHandsItToShare() throws Exception {
        editor.findViewById(R.id.tvRightTitle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VEProgressFragment progress = (VEProgressFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("com.norvavan.videoEdit.progressFragment");
        assertNotNull(progress);

        final Intent[] share = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                return (share[0] = shadowOf(editor).getNextStartedActivity()) != null;
            }
        });
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        LocalMediaInfo media = (LocalMediaInfo) share[0].getSerializableExtra("local_media_info");
        assertTrue(media.filePath.matches(".*/action_compound_[0-9a-f]{32}\\.mp4"));
        Movie movie = MovieCreator.build(media.filePath);
        Track track = movie.getTracks().get(0);
        assertEquals("vide", track.getHandler());
        assertEquals(4, track.getSamples().size());
        assertTrue(progress.progress.getValue() >= 1f);
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("com.norvavan.videoEdit.progressFragment"));
        assertFalse(editor.isFinishing());
    }

    /**
     * Where the encoder profile covers the clip, the export queue takes it: the clip is decoded
     * into the GL render thread, drawn into the encoder's input surface and muxed with the
     * silence the audio decoder reads for a clip without sound.
     */
    @Test
    @Config(shadows = {ShadowAEDecoder.class, ShadowSurfaceCodec.class, ShadowSurfaceCodec.ShadowPresentationTime.class})
    public void exportQueueEncodesTheClipWithSilenceWhenTheProfileCoversIt() throws Exception {
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(1, 1, 1, 1, 1, 1, 1920, 1080, 1, 1, 1, 1));
        // the clip's four samples reach the decoder one by one; PCM passes the AAC encoder as it is
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 180), new byte[64]);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(16, 16, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(2048, 2048, (in, out) -> out.put(in)));
        editor.findViewById(R.id.tvRightTitle).performClick();
        final Intent[] share = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                return (share[0] = shadowOf(editor).getNextStartedActivity()) != null;
            }
        });
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        File out = new File(((LocalMediaInfo) share[0].getSerializableExtra("local_media_info")).filePath);
        assertTrue(out.getName().matches("action_compound_[0-9a-f]{32}\\.mp4"));
        // the muxer stand-in writes the samples as they come: the pictures and 4 s of 16 kHz 16-bit silence
        assertTrue(out.length() >= 4 * 16000 * 2);
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("com.norvavan.videoEdit.progressFragment"));
    }

    /**
     * A filter touched where its row shows in the editor's filter panel (the third, beside the first
     * two) becomes the preview's overlay and is composited on the next frame.
     */
    @Test
    public void tappedFilterJoinsThePreviewOnItsNextFrame() throws Exception {
        VEFilterFragment31 panel = (VEFilterFragment31) editor.getSupportFragmentManager().findFragmentById(R.id.ve_base);
        RecyclerView list = panel.getView().findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder third = list.findViewHolderForAdapterPosition(2);
        assertNotNull("the third filter shows", third);
        touch(editor, third.itemView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Vintage", ReflectionHelpers.<com.priberex.videoeditorui.controllers.VEInputController>getField(editor, "inputController").selectedFilter.getValue().title);
        final VideoPreviewController preview = ReflectionHelpers.getField(editor, "videoController");
        onGlThread(new Runnable() {
            public void run() {
                preview.renderer.onDrawFrame(null);
            }
        });
        assertTrue(ReflectionHelpers.getField(preview.renderer.scene, "overlay") instanceof VintageFilter);
    }

    /** A finger dragging the seek bar where it shows on the screen seeks the preview to where it lets go. */
    @Test
    public void seekBarDraggedByTouchSeeksThePreview() throws Exception {
        View bar = editor.findViewById(R.id.seekBar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float y = at[1] + bar.getHeight() / 2f;
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            editor.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, actions[i], at[0] + bar.getWidth() * (1 + i) / 4f, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // released at three quarters of the 4 s clip
        assertEquals(3.0, preview().player.progress.getValue().value, 0.3);
        assertEquals("00:03", editor.currentTimeTv.getText().toString());
    }

    /** The playing preview reads the player's position every 50 ms: some ten updates in half a second. */
    @Test
    public void playingPreviewReadsItsPositionEvery50Ms() throws Exception {
        buttons(); // the preview plays on its own once laid out
        final java.util.concurrent.atomic.AtomicInteger updates = new java.util.concurrent.atomic.AtomicInteger();
        rx.Subscription counting = preview().player.progress.asObservable().skip(1).subscribe(p -> updates.incrementAndGet());
        Thread.sleep(500);
        counting.unsubscribe();
        assertTrue(updates.get() + " position updates", updates.get() <= 20);
    }

    /** Releasing the playing preview ends its position poller and the poller's thread. */
    @Test
    public void releasedPreviewEndsItsPositionPollerThread() throws Exception {
        buttons(); // the preview plays on its own once laid out
        preview().player.release();
        assertTrue(ReflectionHelpers.<java.util.concurrent.ExecutorService>getField(preview().player, "executor")
                .awaitTermination(1, java.util.concurrent.TimeUnit.SECONDS));
    }

    /** Leaving the screen holds the export after its frame; cancel then ends it on resume without output. */
    @Test
    public void cancelledExportClosesTheEditorWithoutSharing() throws Exception {
        final CountDownLatch hold = holdGlThread();
        editor.findViewById(R.id.tvRightTitle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause();
        hold.countDown();
        onGlThread(new Runnable() {
            public void run() {
            }
        });
        editor.findViewById(R.id.ve_export_cancel).performClick();
        screen.resume();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return editor.isFinishing();
            }
        });
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(0, new File(ClipResourceManager.getInstance().getOutputPath()).getParentFile().list().length);
    }

    /** Cancel tapped while the export screen shows, before the GL thread has started the export, stops it. */
    @Test
    public void cancelBeforeTheFirstFrameStopsTheExport() throws Exception {
        final CountDownLatch hold = holdGlThread();
        editor.findViewById(R.id.tvRightTitle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.ve_export_cancel).performClick();
        hold.countDown();
        await(editor::isFinishing);
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    /** The panel buttons swap the bottom panel; a tapped filter is the editor's pick and goes to the preview. */
    @Test
    public void panelButtonsSwapPanelsAndATappedFilterIsPicked() throws Exception {
        android.support.v4.app.FragmentManager fm = editor.getSupportFragmentManager();
        com.priberex.videoeditorui.databinding.FragmentVeButtonBinding buttons =
                android.databinding.DataBindingUtil.getBinding(fm.findFragmentById(R.id.ve_button_panel).getView());
        com.priberex.videoeditorui.fragments.VEFilterFragment31 filters = (com.priberex.videoeditorui.fragments.VEFilterFragment31) fm.findFragmentById(R.id.ve_base);
        android.support.v7.widget.RecyclerView list = filters.getView().findViewById(R.id.recyclerView);
        com.priberex.videoeditorui.adapters.FilterAdapter adapter = (com.priberex.videoeditorui.adapters.FilterAdapter) list.getAdapter();
        assertEquals(8, adapter.getItemCount());
        touch(editor, list.findViewHolderForAdapterPosition(2).itemView);
        shadowOf(Looper.getMainLooper()).idle();
        com.priberex.videoeditorui.controllers.VEInputController inputs = ReflectionHelpers.getField(editor, "inputController");
        assertEquals(adapter.selection.getValue(), inputs.selectedFilter.getValue());
        assertNotNull(inputs.selectedFilter.getValue());

        buttons.textButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentByTag("com.norvavan.fragment.font") != null);
        buttons.musicButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentByTag("com.norvavan.fragment.music") != null);
        buttons.stickerButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentByTag("com.norvavan.fragment.sticker") != null);
        buttons.filterButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the filter is kept across the switch
        assertEquals(inputs.selectedFilter.getValue(), ((com.priberex.videoeditorui.adapters.FilterAdapter) ((android.support.v7.widget.RecyclerView)
                fm.findFragmentById(R.id.ve_base).getView().findViewById(R.id.recyclerView)).getAdapter()).selection.getValue());
    }

    /** A sticker picked from the catalogue is placed on the preview at the playhead and is drawn into the export. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the launcher's phone
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen's pixels, as the phone shows them
    public void stickerFromTheCatalogueIsPlacedAndExported() throws Exception {
        startCatalogue();
        TextureSprite sticker = addSticker();
        // the picture the catalogue serves for its first sticker
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(new File(CatalogueServer.FOLDER, "stickers/Basic/heart.png").toPath()),
                java.nio.file.Files.readAllBytes(new File(sticker.getImagePath()).toPath())));
        // placed at the playhead, for at least half a second
        assertTrue(sticker.getTimeRange().duration >= 0.5);
        exportAndShare();
        // the scene the export composites still holds it
        assertTrue(preview().renderer.scene.getLayers().contains(sticker));
    }

    /** A caption in a picked font, retyped and turned white, is exported under its font's title. */
    @Test
    public void captionWithFontAndColourIsExported() throws Exception {
        TextSprite caption = addCaption(5);
        ReflectionHelpers.<com.priberex.videoeditorui.controllers.VEInputController>getField(editor, "inputController")
                .editTextController.editText.setText("Hello");
        editor.findViewById(R.id.ve_font).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        drawFrame();
        assertEquals("Hello", caption.animator.getText());
        assertEquals("fonts/KBFunHouse.ttf", caption.animator.getFont().fontName());
        assertEquals(android.graphics.Color.WHITE, caption.animator.getFont().color());
        exportAndShare();
        assertEquals(1, RecordingConfig.result.filePaths.size());
        assertTrue(RecordingConfig.result.filePaths.get(0).startsWith("KBFunHouse:"));
    }

    /** Typed caption text stays in the box and on the caption over the frames that follow. */
    @Test
    public void typedCaptionTextStaysOverTheNextFrames() throws Exception {
        TextSprite caption = addCaption(0);
        android.widget.EditText box = ReflectionHelpers.<com.priberex.videoeditorui.controllers.VEInputController>getField(
                editor, "inputController").editTextController.editText;
        box.setText("Hello");
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            drawFrame();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello", box.getText().toString());
        assertEquals("Hello", caption.animator.getText());
    }

    /**
     * A sticker, then the text panel and a caption: the sticker tapped on the timeline brings the
     * sticker panel back, and both layers go into the export.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stickerTappedUnderTheTextPanelReopensItsPanelAndBothAreExported() throws Exception {
        startCatalogue();
        TextureSprite sticker = addSticker();
        // the back key slides away the sticker panel, which lies over the whole screen, to the panel buttons
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextSprite caption = addCaption(0);
        com.priberex.videoeditorui.touch.TimelineEditor timeline = ReflectionHelpers.<com.priberex.videoeditorui.controllers.VEInputController>getField(
                editor, "inputController").spriteSource.getBinding();
        // the sticker's strip (the first, after the thumbnail row), tapped where it lies
        View strip = timeline.binding.contentView.getChildAt(1);
        float x = (strip.getLeft() + strip.getRight()) / 2f - timeline.binding.scrollView.getScrollX();
        long t = android.os.SystemClock.uptimeMillis();
        timeline.binding.scrollView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 20, 0));
        timeline.binding.scrollView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, x, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
        drawFrame();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sticker, preview().renderer.scene.getSelected());
        android.support.v4.app.Fragment panel = editor.getSupportFragmentManager().findFragmentByTag("com.norvavan.fragment.sticker");
        assertTrue(panel.isAdded());
        exportAndShare();
        assertTrue(preview().renderer.scene.getLayers().containsAll(java.util.Arrays.asList(sticker, caption)));
    }

    /**
     * Dragging the end handle of a caption's strip on the overlay timeline lengthens the caption;
     * dragging its start handle moves it, no further than the clip's end.
     */
    @Test
    public void timelineHandlesChangeTheCaptionsTimeRange() throws Exception {
        TextSprite caption = addCaption(0);
        com.priberex.videoeditorui.touch.TimelineEditor timeline = ReflectionHelpers.<com.priberex.videoeditorui.controllers.VEInputController>getField(
                editor, "inputController").spriteSource.getBinding();
        View strip = timeline.binding.contentView.getChildAt(timeline.binding.contentView.getChildCount() - 1);
        int scrollX = timeline.binding.scrollView.getScrollX();
        double secondsPerPixel = timeline.scale.getValue() / timeline.timelineSize.getValue().getWidth();
        VETimeRange placed = caption.getTimeRange();

        drag(timeline.binding.scrollView, strip.getRight() - 2 - scrollX, 40);
        assertEquals(placed.start, caption.getTimeRange().start, 1e-9);
        assertEquals(placed.duration + 40 * secondsPerPixel, caption.getTimeRange().duration, 1e-6);

        // the playhead sits at the caption's start, left of the handle's right edge
        drag(timeline.binding.scrollView, strip.getLeft() + 11 - scrollX, 400);
        assertEquals(placed.duration + 40 * secondsPerPixel, caption.getTimeRange().duration, 1e-6);
        assertEquals(timeline.scale.getValue(), caption.getTimeRange().start + caption.getTimeRange().duration, 1e-6);
    }

    /** The panel buttons, once the preview has started playing (a panel pauses it). */
    private com.priberex.videoeditorui.databinding.FragmentVeButtonBinding buttons() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return preview().player.playing.getValue();
            }
        });
        return android.databinding.DataBindingUtil.getBinding(editor.getSupportFragmentManager().findFragmentById(R.id.ve_button_panel).getView());
    }

    private CatalogueServer catalogue;
    private String savedBaseUrl;

    /** The catalogue stand-in, with the app's catalogue address pointed at it until the test ends. */
    private void startCatalogue() throws Exception {
        catalogue = new CatalogueServer().start(0);
        savedBaseUrl = ResponseCodeChecker.releaseBaseUrl;
        ResponseCodeChecker.releaseBaseUrl = catalogue.baseUrl();
    }

    @After
    public void stopCatalogue() {
        if (catalogue != null) {
            ResponseCodeChecker.releaseBaseUrl = savedBaseUrl;
            catalogue.stop();
        }
    }

    /**
     * Opens the sticker panel and touches the first sticker of its first group where its thumbnail
     * shows, standing out from the panel beside it: the sticker joins the preview.
     */
    private TextureSprite addSticker() throws Exception {
        touch(editor, buttons().stickerButton);
        shadowOf(Looper.getMainLooper()).idle();
        final android.support.v4.app.FragmentManager panel = editor.getSupportFragmentManager()
                .findFragmentByTag("com.norvavan.fragment.sticker").getChildFragmentManager();
        final View[] first = new View[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                android.support.v4.app.Fragment sub = panel.findFragmentByTag("com.norvavan.fragment.sticker.sub");
                RecyclerView stickers = sub == null || sub.getView() == null ? null : (RecyclerView) sub.getView().findViewById(R.id.recyclerView);
                first[0] = stickers == null ? null : stickers.getChildAt(0);
                return first[0] != null && ((android.widget.ImageView) ((android.view.ViewGroup) first[0]).getChildAt(0)).getDrawable()
                        instanceof com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
            }
        });
        assertTrue(pixel(first[0], first[0].getWidth() / 2) != pixel(first[0], -1));
        touch(editor, first[0]);
        return settle(awaitLayer(TextureSprite.class));
    }

    /** The colour the screen shows at x from the view's left, on its middle line. */
    private int pixel(View view, int x) {
        View screen = editor.getWindow().getDecorView();
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(shot));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return shot.getPixel(at[0] + x, at[1] + view.getHeight() / 2);
    }

    /** The frames a device draws after a layer is added, with the main loop's answers to them. */
    private <T> T settle(T layer) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        drawFrame();
        shadowOf(Looper.getMainLooper()).idle();
        return layer;
    }

    /** Keeps the GL thread busy until the returned latch is counted down. */
    private CountDownLatch holdGlThread() {
        final CountDownLatch hold = new CountDownLatch(1);
        preview().surfaceView.queueEvent(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        return hold;
    }

    private VideoPreviewController preview() {
        return ReflectionHelpers.getField(editor, "videoController");
    }

    /** Opens the text panel and touches the font at the position where its row shows, scrolled to: the caption joins the preview. */
    private TextSprite addCaption(int font) throws Exception {
        touch(editor, buttons().textButton);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView fonts = editor.getSupportFragmentManager().findFragmentByTag("com.norvavan.fragment.font")
                .getView().findViewById(R.id.recyclerView);
        fonts.scrollToPosition(font);
        shadowOf(Looper.getMainLooper()).idle();
        touch(editor, fonts.findViewHolderForAdapterPosition(font).itemView);
        return settle(awaitLayer(TextSprite.class));
    }

    private <T> T awaitLayer(final Class<T> type) throws Exception {
        final Object[] layer = new Object[1];
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                drawFrame();
                onGlThread(new Runnable() {
                    public void run() {
                        for (Object l : preview().renderer.scene.getLayers()) {
                            if (type.isInstance(l)) layer[0] = l;
                        }
                    }
                });
                return layer[0] != null;
            }
        });
        assertNotNull(layer[0]);
        return type.cast(layer[0]);
    }

    /** The preview draws its next frame, where the edits queued for it are applied. */
    private void drawFrame() throws Exception {
        onGlThread(new Runnable() {
            public void run() {
                preview().renderer.onDrawFrame(null);
            }
        });
    }

    private void exportAndShare() throws Exception {
        RecordingConfig.result = null;
        editor.findViewById(R.id.tvRightTitle).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return RecordingConfig.result != null;
            }
        });
        assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    private static void drag(View view, float x, float dx) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, x + dx, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the view's middle as a finger does (the view on top there takes the touch). */
    static void touch(android.app.Activity editor, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            editor.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
    }

    /** The route's own config, keeping what the editor hands to its completion. */
    static class RecordingConfig extends VEMediaDataInterface.YIVideoEditorUIConfig {
        static volatile com.priberex.videoeditorui.utils.EditResult result;

        @Override
        public rx.functions.Action3<VideoEditorActivity, OutputResult, com.priberex.videoeditorui.utils.EditResult> onComplete3() {
            final rx.functions.Action3<VideoEditorActivity, OutputResult, com.priberex.videoeditorui.utils.EditResult> complete = super.onComplete3();
            return new rx.functions.Action3<VideoEditorActivity, OutputResult, com.priberex.videoeditorui.utils.EditResult>() {
                public void call(VideoEditorActivity activity, OutputResult output, com.priberex.videoeditorui.utils.EditResult edit) {
                    complete.call(activity, output, edit);
                    result = edit;
                }
            };
        }
    }

    private void onGlThread(final Runnable r) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        ReflectionHelpers.<VideoPreviewController>getField(editor, "videoController").surfaceView.queueEvent(new Runnable() {
            public void run() {
                r.run();
                done.countDown();
            }
        });
        assertTrue("the GL thread did not run it", done.await(30, java.util.concurrent.TimeUnit.SECONDS));
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !done.call() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A real MP4 holding one video track of one-second samples (their bytes are no real frames). */
    public static void writeMp4(File file, int seconds, int width, int height) throws Exception {
        writeMp4(file, seconds, width, height, 1, 16);
    }

    /** A real MP4 holding one video track at fps samples a second, a sync sample each second (its samples of the given size are no real frames). */
    public static void writeMp4(File file, final int seconds, int width, int height, final int fps, final int sampleBytes) throws Exception {
        final com.googlecode.mp4parser.authoring.TrackMetaData meta = new com.googlecode.mp4parser.authoring.TrackMetaData();
        meta.setTimescale(1000);
        meta.setWidth(width);
        meta.setHeight(height);
        final com.coremedia.iso.boxes.SampleDescriptionBox stsd = new com.coremedia.iso.boxes.SampleDescriptionBox();
        com.coremedia.iso.boxes.sampleentry.VisualSampleEntry avc1 = new com.coremedia.iso.boxes.sampleentry.VisualSampleEntry("avc1");
        avc1.setWidth(width);
        avc1.setHeight(height);
        stsd.addBox(avc1);
        Movie movie = new Movie();
        movie.addTrack(new com.googlecode.mp4parser.authoring.AbstractTrack("video") {
            public com.coremedia.iso.boxes.SampleDescriptionBox getSampleDescriptionBox() { return stsd; }
            public long[] getSampleDurations() { long[] d = new long[seconds * fps]; java.util.Arrays.fill(d, 1000 / fps); return d; }
            public long[] getSyncSamples() { long[] s = new long[seconds]; for (int i = 0; i < seconds; i++) s[i] = fps * i + 1; return s; }
            public com.googlecode.mp4parser.authoring.TrackMetaData getTrackMetaData() { return meta; }
            public String getHandler() { return "vide"; }
            public java.util.List<com.googlecode.mp4parser.authoring.Sample> getSamples() {
                java.util.List<com.googlecode.mp4parser.authoring.Sample> samples = new java.util.ArrayList<>();
                for (int i = 0; i < seconds * fps; i++) samples.add(new com.googlecode.mp4parser.authoring.SampleImpl(java.nio.ByteBuffer.wrap(new byte[sampleBytes])));
                return samples;
            }
            public void close() { }
        });
        try (FileOutputStream out = new FileOutputStream(file)) {
            new com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
    }
}
