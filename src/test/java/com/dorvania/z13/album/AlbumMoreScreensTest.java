/*
 * Walks album screens reached from the camera album's grid, the local album tab, the photo
 * editor's text input and the camera file managers. Most tests use a CameraStandIn that serves a
 * temporary folder as its card, plus a local CommunityServer answering the community URL. Camera
 * tests open a session through CameraAlbumTestSupport and close it in finally blocks, stopping and
 * clearing the singleton file controls, so a failed assertion still closes them. Screens are built
 * with Robolectric and polled with waitFor, and several are taken to destroy so their listeners do
 * not reach later tests.
 */
package com.dorvania.z13.album;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvania.z13.util.CameraFileControlUtil;
import com.priberex.common.constants.ResponseCodeChecker;
import com.xiaomi.xy.sportscamera.R;
import com.xiaomi.xy.sportscamera.camera.CameraFileManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.camera.CameraStandIn;
import stubs.community.CommunityServer;

import static com.dorvania.z13.album.CameraAlbumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Album screens reached from the camera album's grid and the local album. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {stubs.camera.ShadowFFmpegRetriever.class, stubs.camera.ShadowGPUImage.class, stubs.camera.ShadowPicEdit.class, stubs.camera.ShadowAnts360Download.class})
public class AlbumMoreScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aBurstGroupInTheCameraGridOpensItsPhotosAndOneOfThem() throws Exception {
        File card = tmp.newFolder("card");
        // Three photos named C0010010, C0010020 and C0010030, with times one second apart, plus
        // one YDXJ photo. The grid later finds the C001 group and expects three photos inside it.
        for (int i = 1; i <= 3; i++) CameraAlbumTestSupport.file(card, "100MEDIA/C00100" + i + "0.jpg", 1, "2026-12-02 10:00:0" + i);
        CameraAlbumTestSupport.file(card, "100MEDIA/YDXJ0001.jpg", 1, "2026-12-01 10:00:00");
        CommunityServer server = new CommunityServer().start(0);
        ResponseCodeChecker.localServerUrl = server.baseUrl();
        CameraStandIn camera = CameraAlbumTestSupport.startWithSession(card);
        try {
            CameraAlbumFragment grid = CameraAlbumTestSupport.openCameraAlbum();
            int group = 0;
            while (!"C001".equals(CameraFileManager.getInstance().getAllFiles().get(group).getNameType())) group++;
            // With a null view, performItemClick calls the grid's item listener with both position
            // and id set to the index.
            grid.gvAlbum.performItemClick(null, group, group);
            Intent next = shadowOf(grid.getActivity()).getNextStartedActivity();
            assertEquals(DetailGridViewActivity.class.getName(), next.getComponent().getClassName());
            org.robolectric.android.controller.ActivityController<DetailGridViewActivity> gridScreen = Robolectric.buildActivity(DetailGridViewActivity.class, next).setup();
            DetailGridViewActivity photos = gridScreen.get();
            GridView gv = photos.findViewById(R.id.gridView);
            // The detail grid fills in asynchronously, so it is polled until it holds all three
            // photos.
            waitFor(() -> gv.getAdapter().getCount() == 3);
            gv.performItemClick(null, 1, 1);
            Intent one = shadowOf(photos).getNextStartedActivity();
            assertEquals(PhotoSetDetailShowActivity.class.getName(), one.getComponent().getClassName());
            org.robolectric.android.controller.ActivityController<PhotoSetDetailShowActivity> showScreen = Robolectric.buildActivity(PhotoSetDetailShowActivity.class, one).setup();
            PhotoSetDetailShowActivity show = showScreen.get();
            // The shown name must be the second C001 photo, the one clicked at position 1.
            assertEquals(CameraFileManager.getInstance().getPhotosByType("C001").get(1).getName(),
                    ((TextView) show.findViewById(R.id.fileName)).getText().toString());
            // both leave the camera's media callbacks
            showScreen.pause().stop().destroy();
            gridScreen.pause().stop().destroy();
        } finally {
            // Stops and clears the singleton file control in finally, before the camera and server
            // go, even when an assertion above failed.
            CameraFileControlUtil.getInstance().stop();
            CameraFileControlUtil.getInstance().clear();
            CameraAlbumTestSupport.stop(camera);
            server.stop();
        }
    }

    /** The album folder holds these files, the phone's media store lists them, and the album tab shows them. */
    private com.dorvania.z13.activity.MainActivity openAlbumTab(String... names) throws Exception {
        // Each file gets a time one second after the previous one, in list order, with the index
        // as the last digit of the seconds.
        File album = CameraAlbumTestSupport.albumFolder();
        for (int i = 0; i < names.length; i++) {
            File f = CameraAlbumTestSupport.file(album, names[i], 10, "2023-11-14 10:00:0" + i);
            // Placeholder content is replaced with real media: a 40x30 JPEG for photos, and for
            // videos an MP4 from EditorExportTest.writeMp4, so both can be decoded.
            if (names[i].endsWith(".jpg")) javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
            if (names[i].endsWith(".mp4")) com.priberex.videoeditorui.EditorExportTest.writeMp4(f, 4, 320, 180);
        }
        stubs.camera.MediaStoreStandIn.install();
        com.dorvania.z13.activity.MainActivity main = Robolectric.buildActivity(com.dorvania.z13.activity.MainActivity.class).setup().get();
        main.selectTab(com.dorvania.z13.activity.MainActivity.TAB_ALBUM);
        // The tab is ready once the presenter's static allMedia holds one entry per name.
        waitFor(() -> com.dorvania.z13.album.presenter.LocalAlbumPresenter.allMedia.size() == names.length);
        return main;
    }

    @Test
    public void theRightMenusMixMergesChosenPhotosAndShowsTheResult() throws Exception {
        CommunityServer server = new CommunityServer().start(0);
        ResponseCodeChecker.localServerUrl = server.baseUrl();
        try {
            com.dorvania.z13.activity.MainActivity main = openAlbumTab("YDXJ0001.jpg", "YDXJ0002.mp4", "YDXJ0003.jpg", "YDXJ0004.jpg", "YDXJ0005.jpg");
            main.findViewById(R.id.llMenuMix).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(AlbumCompositeActivity.class.getName(), next.getComponent().getClassName());
            // The right menu's mix sends type 0; the tutorial test below opens the mix screen with
            // the same value.
            assertEquals(0, next.getIntExtra(AlbumCompositeActivity.TYPE_KEY, -1));
            AlbumCompositeActivity composite = Robolectric.buildActivity(AlbumCompositeActivity.class, next).setup().get();
            GridView photos = composite.findViewById(R.id.gvPhotoList);
            // the photos only
            assertEquals(4, ((com.dorvania.z13.album.presenter.PhotoPresenter) composite.getPresenter()).photos.size());
            photos.performItemClick(null, 0, 0);
            photos.performItemClick(null, 1, 1);
            // Two taps put two photos in the selection strip.
            assertEquals(2, ((android.support.v7.widget.RecyclerView) composite.findViewById(R.id.rvSelected)).getAdapter().getItemCount());
            // a merge takes three to six photos
            composite.findViewById(R.id.rlComposite).performClick();
            // With only two chosen, the merge is refused with the mix tip toast.
            assertEquals(composite.getString(R.string.picedit_mix_tip1), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            photos.performItemClick(null, 2, 2);
            // Idles so the third selection's posted updates are applied before merge is pressed
            // again.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            composite.findViewById(R.id.rlComposite).performClick();
            Intent[] result = new Intent[1];
            // Keeps polling until a ShowPicActivity start appears, passing over any other started
            // activity in between.
            waitFor(() -> (result[0] = shadowOf(composite).getNextStartedActivity()) != null
                    && ShowPicActivity.class.getName().equals(result[0].getComponent().getClassName()));
            assertEquals(ShowPicActivity.class.getName(), result[0].getComponent().getClassName());
            File merged = new File(result[0].getStringExtra("targetpath"));
            // The merged file sits directly in the album folder; ALBUM_PATH ends with a slash,
            // hence the one appended to the parent.
            assertEquals(com.priberex.common.util.Constant.ALBUM_PATH, merged.getParent() + "/");
            assertTrue(merged.length() > 0);
            // the result screen shows it and hands it to the editor
            ShowPicActivity show = Robolectric.buildActivity(ShowPicActivity.class, result[0]).setup().get();
            android.widget.ImageView image = show.findViewById(R.id.vpCameraMediaShow_showpic);
            waitFor(() -> image.getDrawable() != null);
            show.findViewById(R.id.btnEditAndShare_showpic).performClick();
            // The editor is handed the merged file's path as pic_path.
            assertEquals(merged.getPath(), shadowOf(show).getNextStartedActivity().getStringExtra("pic_path"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void leavingTheMixScreenBeforeItsTutorialEndsTheIconsWobble() throws Exception {
        stubs.camera.MediaStoreStandIn.install();
        org.robolectric.shadows.ShadowChoreographer.setPaused(true); // frames keep to the clock, so the endless wobble is not played out at once
        Intent mix = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AlbumCompositeActivity.class).putExtra(AlbumCompositeActivity.TYPE_KEY, 0);
        org.robolectric.android.controller.ActivityController<AlbumCompositeActivity> screen = Robolectric.buildActivity(AlbumCompositeActivity.class, mix).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // laid out
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); // the wobble's endless swing begins
        // tipAnimator is the screen's own field, read by reflection.
        android.animation.Animator wobble = org.robolectric.util.ReflectionHelpers.getField(screen.get(), "tipAnimator");
        assertTrue(wobble.isRunning());
        screen.pause().stop().destroy();
        // Destroying the screen must have stopped the endless animation.
        org.junit.Assert.assertFalse(wobble.isRunning());
    }

    @Test
    public void aPhoneVideosCollagesOpenFromItsViewer() throws Exception {
        CommunityServer server = new CommunityServer().start(0);
        ResponseCodeChecker.localServerUrl = server.baseUrl();
        try {
            openAlbumTab("YDXJ0002.mp4");
            // pos 0 opens the viewer on the album's first entry, here its one video.
            Intent show = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LocalMediaShowActivity.class).putExtra("pos", 0);
            LocalMediaShowActivity viewer = Robolectric.buildActivity(LocalMediaShowActivity.class, show).setup().get();
            viewer.findViewById(R.id.imgVideoPuzzle).performClick();
            Intent next = shadowOf(viewer).getNextStartedActivity();
            assertEquals(LocalVideoPuzzleActivity.class.getName(), next.getComponent().getClassName());
            // The collage screen gets the video's full album path as httppath.
            assertEquals(com.priberex.common.util.Constant.ALBUM_PATH + "YDXJ0002.mp4", next.getStringExtra("httppath"));
            android.content.pm.ConfigurationInfo gl = new android.content.pm.ConfigurationInfo();
            // 0x20000 is OpenGL ES 2.0 in ConfigurationInfo's encoding, with the major version in
            // the upper 16 bits. It is set before the collage screen is built.
            gl.reqGlEsVersion = 0x20000;
            shadowOf((android.app.ActivityManager) viewer.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
            org.robolectric.android.controller.ActivityController<LocalVideoPuzzleActivity> screen = Robolectric.buildActivity(LocalVideoPuzzleActivity.class, next).setup();
            LocalVideoPuzzleActivity collages = screen.get();
            android.widget.ListView rows = collages.findViewById(R.id.imageListview);
            waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
            // every row gets its collage, cut from the video's frames
            android.widget.Adapter made = rows.getAdapter();
            // Every row must have its filtered bitmap before the screen is taken down.
            waitFor(() -> java.util.stream.IntStream.range(0, made.getCount())
                    .allMatch(i -> ((CameraVideoPuzzleFragment.PuzzleListAdapter) made).getFilteredBitmap(i) != null));
            CameraVideoPuzzleFragment puzzle = (CameraVideoPuzzleFragment) collages.getSupportFragmentManager().findFragmentById(R.id.content);
            screen.pause().stop().destroy();
            // its worker leaves at its next check: wait, so it draws nothing into later tests
            waitFor(() -> puzzle.puzzleThread == null || !puzzle.puzzleThread.isAlive());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPhotosInfoShowsItsExifInTheGrids() throws Exception {
        CommunityServer server = new CommunityServer().start(0);
        ResponseCodeChecker.localServerUrl = server.baseUrl();
        try {
            openAlbumTab("YDXJ0001.jpg");
            // The EXIF model is written as Z13 after the tab has listed the file, so the viewer
            // reads the updated tags.
            android.media.ExifInterface exif = new android.media.ExifInterface(com.priberex.common.util.Constant.ALBUM_PATH + "YDXJ0001.jpg");
            exif.setAttribute(android.media.ExifInterface.TAG_MODEL, "Z13");
            exif.saveAttributes();
            Intent show = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LocalMediaShowActivity.class).putExtra("pos", 0);
            LocalMediaShowActivity viewer = Robolectric.buildActivity(LocalMediaShowActivity.class, show).setup().get();
            viewer.findViewById(R.id.tvRightTitle).performClick();
            android.app.DialogFragment[] info = new android.app.DialogFragment[1];
            // The info dialog arrives through the fragment manager, so pending transactions are
            // run on each poll until it appears among the fragments.
            waitFor(() -> {
                viewer.getFragmentManager().executePendingTransactions();
                for (android.app.Fragment f : viewer.getFragmentManager().getFragments()) {
                    if (f instanceof com.dorvania.z13.community.widget.ExifShowDialog) info[0] = (android.app.DialogFragment) f;
                }
                return info[0] != null;
            });
            android.support.v7.widget.RecyclerView grid = info[0].getView().findViewById(R.id.rvExif);
            // The EXIF grid is expected to hold six cells.
            assertEquals(6, grid.getAdapter().getItemCount());
            // The model view is expected to show Z13 followed by two spaces.
            assertEquals("Z13  ", ((TextView) info[0].getView().findViewById(R.id.tvModel)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theEditorsTextInputHandsTheTypedTextBack() {
        // as the editor's text sticker asks for it: the font's index and the sticker's text
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.belterex.pic.activity.InputActivity.class)
                .putExtra("type", 0).putExtra("name", "Text");
        com.belterex.pic.activity.InputActivity input = Robolectric.buildActivity(com.belterex.pic.activity.InputActivity.class, intent).setup().get();
        ((android.widget.EditText) input.findViewById(com.belterex.pic.R.id.tv1)).setText("Dive");
        // Confirming must finish with result code 1, return the typed text, and echo the type
        // extra, 0, as the font index.
        input.findViewById(com.belterex.pic.R.id.bn).performClick();
        assertTrue(input.isFinishing());
        assertEquals(1, shadowOf(input).getResultCode());
        assertEquals("Dive", shadowOf(input).getResultIntent().getStringExtra("text"));
        assertEquals(0, shadowOf(input).getResultIntent().getIntExtra("type", -1));
    }

    /** A card with a photo and two videos, listed once the session is open. */
    private CameraStandIn startListedCamera() throws Exception {
        File card = tmp.newFolder("card");
        // The photo is overwritten with a real 20x10 JPEG so it decodes; the two videos stay as
        // the helper wrote them.
        File photo = CameraAlbumTestSupport.file(card, "100MEDIA/YDXJ0001.jpg", 1, "2026-12-01 10:00:00");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 10, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        CameraAlbumTestSupport.file(card, "100MEDIA/YDXJ0002.mp4", 10, "2026-12-02 10:00:00");
        CameraAlbumTestSupport.file(card, "100MEDIA/YDXJ0003.mp4", 10, "2026-12-03 10:00:00");
        return CameraAlbumTestSupport.startWithSession(card);
    }

    /** Lists the card through the file control, as the album does before a viewer opens. */
    private static void listTheCard() throws InterruptedException {
        // Registers a listener that flags completion, starts the listing and waits for it.
        boolean[] listed = new boolean[1];
        CameraFileControlUtil.getInstance().registerController(new com.dorvania.z13.util.CameraFileControl() {
            public void initFileListComplete() { listed[0] = true; }
        });
        CameraFileControlUtil.getInstance().initFileList();
        waitFor(() -> listed[0]);
    }

    /** Deletes the card's first video; heard after the viewers, so their updates are on the main looper by then, and run. */
    private static void deleteTheFirstVideo() throws InterruptedException {
        boolean[] deleted = new boolean[1];
        CameraFileControlUtil.getInstance().registerController(new com.dorvania.z13.util.CameraFileControl() {
            public void deleteSuccess(com.dorvania.z13.module.FileItem item) { deleted[0] = true; }
        });
        // Deletes whatever sits at index 0 of the control's video list.
        CameraFileControlUtil.getInstance().delete(CameraFileControlUtil.getInstance().getVideoFileItem(0));
        waitFor(() -> deleted[0]);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void closeCamera(CameraStandIn camera) {
        CameraFileControlUtil.getInstance().stop();
        CameraFileControlUtil.getInstance().clear();
        CameraAlbumTestSupport.stop(camera);
    }

    @Test
    public void theThirdFileManagerListsTheCardsVideosAndPhotos() throws Exception {
        CameraStandIn camera = startListedCamera();
        try {
            // Copies every camera setting into the app's Setting and marks the card inserted
            // before the screen opens.
            for (java.util.Map.Entry<String, String> e : camera.settings.entrySet()) com.dorvania.z13.module.Setting.getInstance().update(e.getKey(), e.getValue());
            com.dorvania.z13.module.Setting.getInstance().update("sd_card_status", "insert");
            // as the connection sets it
            com.dorvania.z13.module.CameraSWVersion.initVersion(camera.settings.get("sw_version"));
            Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.dorvania.z13.activity.CameraFileManageActivityV3.class);
            com.dorvania.z13.activity.CameraFileManageActivityV3 files = Robolectric.buildActivity(com.dorvania.z13.activity.CameraFileManageActivityV3.class, intent).setup().get();
            com.dorvania.z13.filemanage.CameraFileManager manager = com.dorvania.z13.filemanage.CameraFileManager.getInstance();
            // Waits until the third manager has listed the card from startListedCamera: two videos
            // and one photo.
            waitFor(() -> manager.getVideoFileList().size() == 2 && manager.getPhotoFileList().size() == 1);
            // The first request of type 1282 must carry the DCIM path with the -D -S flags.
            assertEquals("/tmp/fuse_d/DCIM/ -D -S", camera.requests(1282).get(0).getString("param"));
            // The blocking cover must come down before the photo tab is clicked.
            waitFor(() -> files.findViewById(R.id.rlBlockingCover).getVisibility() != android.view.View.VISIBLE);
            files.findViewById(R.id.rlPhoto).performClick();
            GridView photos = files.findViewById(R.id.gvPhotoList);
            waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
            files.findViewById(R.id.ibBack).performClick();
            assertTrue(files.isFinishing());
            // This manager singleton is stopped here because closeCamera stops only
            // CameraFileControlUtil.
            manager.stop();
        } finally {
            closeCamera(camera);
        }
    }

    /** A failed listing (the connection dropped, say) drops the third file manager's cover, so the screen can be used. */
    @Test
    public void theThirdFileManagerDropsItsCoverWhenTheListingFails() throws Exception {
        CameraStandIn camera = startListedCamera();
        try {
            com.dorvania.z13.module.CameraSWVersion.initVersion(camera.settings.get("sw_version"));
            camera.errors.put(1282, -26);
            Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.dorvania.z13.activity.CameraFileManageActivityV3.class);
            com.dorvania.z13.activity.CameraFileManageActivityV3 files = Robolectric.buildActivity(com.dorvania.z13.activity.CameraFileManageActivityV3.class, intent).setup().get();
            // Passes once the cover is down despite the failure.
            waitFor(() -> files.findViewById(R.id.rlBlockingCover).getVisibility() != android.view.View.VISIBLE);
            com.dorvania.z13.filemanage.CameraFileManager.getInstance().stop();
        } finally {
            closeCamera(camera);
        }
    }

    /** A download through the third file manager that fails (the photo is gone from the card) no longer counts as downloading. */
    @Test
    public void theThirdFileManagerNoLongerCountsAFailedDownloadAsDownloading() throws Exception {
        CameraStandIn camera = startListedCamera();
        com.dorvania.z13.filemanage.CameraFileManager manager = com.dorvania.z13.filemanage.CameraFileManager.getInstance();
        boolean[] failed = new boolean[1];
        com.dorvania.z13.filemanage.CameraFileControlListener listener = new com.dorvania.z13.filemanage.CameraFileControlListener() {
            public void downloadFailed(com.dorvania.z13.module.FileItem item) { failed[0] = true; }
        };
        try {
            com.dorvania.z13.module.CameraSWVersion.initVersion(camera.settings.get("sw_version"));
            // Registers storage stats for external storage so the download's space lookups there
            // have numbers to read.
            org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
            manager.initCameraFileList();
            waitFor(() -> manager.getPhotoFileList().size() == 1);
            com.dorvania.z13.module.FileItem photo = manager.getPhotoFileList().get(0);
            // The photo is deleted from the card after it was listed, so the download that follows
            // finds nothing.
            assertTrue(new File(tmp.getRoot(), "card/100MEDIA/YDXJ0001.jpg").delete());
            manager.registerListener(listener);
            manager.download(photo);
            // The photo counts as downloading at once, before the failure arrives.
            assertTrue(manager.isDownloading(photo));
            waitFor(() -> failed[0]);
            org.junit.Assert.assertFalse(manager.isDownloading(photo));
        } finally {
            // The listener is unregistered in finally so this singleton's listener list does not
            // carry it into later tests.
            manager.unregisterListener(listener);
            manager.stop();
            closeCamera(camera);
        }
    }

    @Test
    public void theSecondVideoViewerCountsTheCardsVideos() throws Exception {
        CameraStandIn camera = startListedCamera();
        try {
            boolean[] listed = new boolean[1];
            com.dorvania.z13.util.CameraFileControl listener = new com.dorvania.z13.util.CameraFileControl() {
                public void initFileListComplete() { listed[0] = true; }
            };
            CameraFileControlUtil.getInstance().registerController(listener);
            CameraFileControlUtil.getInstance().initFileList();
            waitFor(() -> listed[0]);
            // Lists the card the same way as listTheCard, then unregisters the listener.
            CameraFileControlUtil.getInstance().unregisterController(listener);
            Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.dorvania.z13.activity.CameraVideoShowAcitivityV2.class).putExtra("pos", 1);
            android.app.Activity viewer = Robolectric.buildActivity(com.dorvania.z13.activity.CameraVideoShowAcitivityV2.class, intent).setup().get();
            // pos 1 of two videos shows as 2/2, so the count on screen is one-based.
            assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tvCurrentVideo)).getText().toString());
            // the pager holds the card's videos and opens on the chosen one
            android.support.v4.view.ViewPager pager = viewer.findViewById(R.id.vpVideoShow);
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
            viewer.finish();
        } finally {
            closeCamera(camera);
        }
    }

    /** A closed second video viewer hears no later delete: its download count stays as it was left. */
    @Test
    public void aClosedSecondVideoViewerHearsNoLaterDelete() throws Exception {
        CameraStandIn camera = startListedCamera();
        try {
            listTheCard();
            Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.dorvania.z13.activity.CameraVideoShowAcitivityV2.class);
            // The viewer is built and destroyed before the delete, so its view state afterwards
            // shows whether it still listens.
            android.app.Activity closed = Robolectric.buildActivity(com.dorvania.z13.activity.CameraVideoShowAcitivityV2.class, intent).setup().pause().stop().destroy().get();
            // Set visible by hand; a viewer that heard the delete would hide it, as the next test
            // shows.
            closed.findViewById(R.id.tvCurrentDownloadSize).setVisibility(android.view.View.VISIBLE);
            deleteTheFirstVideo();
            assertEquals(android.view.View.VISIBLE, closed.findViewById(R.id.tvCurrentDownloadSize).getVisibility());
        } finally {
            closeCamera(camera);
        }
    }

    @Test
    public void theSecondVideoViewerOutlivesADeleteOnTheCard() throws Exception {
        CameraStandIn camera = startListedCamera();
        try {
            listTheCard();
            Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.dorvania.z13.activity.CameraVideoShowAcitivityV2.class);
            android.app.Activity viewer = Robolectric.buildActivity(com.dorvania.z13.activity.CameraVideoShowAcitivityV2.class, intent).setup().get();
            // the delete's success reaches the open viewer, which hides its download count: nothing is downloading
            deleteTheFirstVideo();
            // The open viewer hides the count as GONE, since nothing is downloading.
            assertEquals(android.view.View.GONE, viewer.findViewById(R.id.tvCurrentDownloadSize).getVisibility());
            viewer.finish();
        } finally {
            closeCamera(camera);
        }
    }}
