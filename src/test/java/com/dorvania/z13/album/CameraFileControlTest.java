/*
 * Exercises the CameraFileControlUtil singleton against CameraStandIn serving a small card with
 * photos, a video with its _thm preview, a QUICK_ preview and a file outside any media folder. The
 * registered controller turns each callback into a string in events, and the tests poll that list
 * with waitFor because listing, thumbnails, deletes and downloads finish asynchronously. The tests
 * cover the grouped listing, thumbnail and delete requests, resumed and queued downloads, and the
 * video page and pager screens built on the same lists. tearDown clears the shared instance and
 * the download folder so that no state carries over into the next test.
 */
package com.dorvania.z13.album;

import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.module.VideoFileItem;
import com.dorvania.z13.util.CameraFileControl;
import com.dorvania.z13.util.CameraFileControlUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.camera.CameraStandIn;

import static com.dorvania.z13.album.CameraAlbumTestSupport.file;
import static com.dorvania.z13.album.CameraAlbumTestSupport.waitFor;
import static org.junit.Assert.*;

/** The camera file engine the file manager screens use (CameraFileControlUtil) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraFileControlTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraStandIn camera;
    private File card;
    /**
     * Holds callback names in arrival order; the ordering assertions compare indexes in this list.
     */
    private final List<String> events = new ArrayList<>();
    private final CameraFileControl controller = new CameraFileControl() {
        public void initFileListComplete() { events.add("listed"); }
        public void startDownLoad(FileItem item) { events.add("start " + item.getName()); }
        public void downloadSuccess(FileItem item) { events.add("done " + item.getName()); }
        public void downloadFailed(FileItem item) { events.add("failed " + item.getName()); }
        public void downloadCancled(FileItem item) { events.add("cancel " + item.getName()); }
        public void deleteSuccess(FileItem item) { events.add("deleted " + item.getName()); }
        public void loadThumbnailSuccess(FileItem item, android.widget.ImageView view) { events.add("thumb " + item.getName()); }
    };

    @Before
    public void setUp() throws Exception {
        card = tmp.newFolder("card");
        // The card holds two photos, one video with its _thm preview, a QUICK_ video in a second
        // media folder and a photo under MISC, which is no NNNMEDIA folder and must stay unlisted.
        file(card, "100MEDIA/YDXJ0001.jpg", 3000, "2026-12-01 10:00:00");
        file(card, "100MEDIA/YDXJ0002.jpg", 2000, "2026-12-03 09:30:00");
        // YDXJ0002 becomes a real JPEG so that its thumbnail can be decoded. Its listed size then
        // becomes the JPEG's length rather than the 2000 passed above.
        jpeg(new File(card, "100MEDIA/YDXJ0002.jpg"));
        file(card, "100MEDIA/YDXJ0003.mp4", 5000, "2026-12-03 11:00:00");
        file(card, "100MEDIA/YDXJ0003_thm.mp4", 900, "2026-12-03 11:00:00");
        file(card, "101MEDIA/QUICK_0004.mp4", 700, "2026-12-02 08:00:00");
        file(card, "MISC/notes.jpg", 10, "2026-12-02 08:00:00");
        camera = CameraAlbumTestSupport.startWithSession(card);
        CameraFileControlUtil.getInstance().registerController(controller);
    }

    @After
    public void tearDown() {
        CameraAlbumTestSupport.dropDownloads(); // MEDIA_DIR outlives the test: a file left there renames the next test's download
        CameraFileControlUtil.getInstance().unregisterController(controller);
        CameraFileControlUtil.getInstance().stop();
        CameraFileControlUtil.getInstance().clear();
        CameraAlbumTestSupport.stop(camera);
    }

    /** Replaces the file's bytes by a small real JPEG, keeping its date. */
    private static void jpeg(File f) throws Exception {
        // Writing the image moves the modification time, and the listing orders and groups photos
        // by that time, so the time is read first and restored afterwards.
        long date = f.lastModified();
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(img, "jpg", f);
        f.setLastModified(date);
    }

    /**
     * initFileList returns before the listing is done. The controller's initFileListComplete adds
     * "listed", and this method waits for it.
     */
    private void list() throws Exception {
        CameraFileControlUtil.getInstance().initFileList();
        waitFor(() -> events.contains("listed"));
    }

    @Test
    public void listsTheCardGroupedByDayWithPreviewsPairedToTheirVideos() throws Exception {
        list();
        CameraFileControlUtil files = CameraFileControlUtil.getInstance();
        // MISC/ is no NNNMEDIA folder; photos come newest first, one header per day
        assertEquals(2, files.getPhotoFileCount());
        // Index 0 is YDXJ0002 because it is dated later than YDXJ0001. Header ids are the day
        // written as a yyyyMMdd number, so the two photos sit under different headers.
        PhotoFileItem newest = files.getPhotoFileItem(0);
        assertEquals("YDXJ0002.jpg", newest.getName());
        assertEquals(20261203L, newest.getHeaderId());
        assertEquals(20261201L, files.getPhotoFileItem(1).getHeaderId());
        assertEquals(new File(card, "100MEDIA/YDXJ0002.jpg").length(), newest.getSize());
        assertEquals("/tmp/fuse_d/DCIM/100MEDIA/YDXJ0002.jpg", newest.getPath());
        // The HTTP path is built from the camera's HTTP port and the DCIM-relative path, while
        // getPath keeps the camera-side card path.
        assertEquals("http://127.0.0.1:" + camera.getHttpPort() + "/DCIM/100MEDIA/YDXJ0002.jpg", newest.getHttpPath());
        // the _thm preview stands for its video, whose card path it deletes; QUICK_ is a preview too
        assertEquals(2, files.getVideoFileCount());
        // The listed item is the preview, not the full video. It is not high definition, it
        // reaches YDXJ0003.mp4 through getHDVideoFileItem, and its delete path is that video's
        // card path.
        VideoFileItem preview = files.getVideoFileItem(0);
        assertEquals("YDXJ0003_thm.mp4", preview.getName());
        assertFalse(preview.isHighDefinition());
        assertEquals("YDXJ0003.mp4", preview.getHDVideoFileItem().getName());
        assertEquals("/tmp/fuse_d/DCIM/100MEDIA/YDXJ0003.mp4", preview.getDeletPath());
        // QUICK_0004 comes second because it is dated earlier than YDXJ0003.
        assertEquals("QUICK_0004.mp4", files.getVideoFileItem(1).getName());
        assertFalse(files.getVideoFileItem(1).isHighDefinition());
    }

    @Test
    public void deletesOnTheCameraAndLoadsThumbnailsOverTheCommandSocket() throws Exception {
        list();
        CameraFileControlUtil files = CameraFileControlUtil.getInstance();
        PhotoFileItem photo = files.getPhotoFileItem(0);
        android.widget.ImageView view = new android.widget.ImageView(org.robolectric.RuntimeEnvironment.getApplication());
        view.setTag(photo.getPath());
        files.setThumbnailType("thumb");
        files.displayThumbnail("thumb", photo, view);
        waitFor(() -> events.contains("thumb YDXJ0002.jpg"));
        assertNotNull(photo.getThumbnail());
        // The first request the camera recorded under 1025 carries the photo's card path, which
        // shows the thumbnail was asked for by that path.
        assertEquals("/tmp/fuse_d/DCIM/100MEDIA/YDXJ0002.jpg", camera.requests(1025).get(0).getString("param"));

        files.delete(photo);
        waitFor(() -> events.contains("deleted YDXJ0002.jpg"));
        // The delete is a request under 1281 with the same path. The file leaves the card and the
        // photo count drops from 2 to 1.
        assertEquals(photo.getPath(), camera.requests(1281).get(0).getString("param"));
        assertFalse(new File(card, "100MEDIA/YDXJ0002.jpg").exists());
        assertEquals(1, files.getPhotoFileCount());
    }

    @Test
    public void aDownloadResumesWithRangeFromThePartAlreadyOnThePhone() throws Exception {
        list();
        CameraFileControlUtil files = CameraFileControlUtil.getInstance();
        // Index 1 is the older YDXJ0001.jpg. Its first 1200 bytes go into a .tmp file, and the
        // item is given that path and a current size of 1200, so the download has to carry on from
        // there.
        PhotoFileItem photo = files.getPhotoFileItem(1);
        byte[] whole = Files.readAllBytes(new File(card, "100MEDIA/YDXJ0001.jpg").toPath());
        // 1200 bytes came in before the download was paused
        File part = new File(tmp.getRoot(), "YDXJ0001.tmp");
        Files.write(part.toPath(), java.util.Arrays.copyOf(whole, 1200));
        photo.setDestPath(part.getPath());
        photo.setCurrentSize(1200);
        files.download(photo);
        waitFor(() -> events.contains("done YDXJ0001.jpg"));
        // The state is still DOWNLOADING after the success callback has run, so completion is read
        // from isDownLoadCompleted. The .tmp destination has been replaced by a path ending in the
        // card's file name.
        assertEquals(FileItem.DownLoadState.DOWNLOADING, photo.getDownloadState());
        assertTrue(photo.isDownLoadCompleted());
        assertTrue(photo.getDestPath().endsWith("YDXJ0001.jpg"));
        assertArrayEquals(whole, Files.readAllBytes(new File(photo.getDestPath()).toPath()));
        // the lists change on the main thread
        waitFor(() -> files.mDownLoadedList.contains(photo));
        assertFalse(files.mDownLoadingList.contains(photo));
    }

    @Test
    public void theQueueWaitsRunsOneAtATimeAndDropsACancelledItem() throws Exception {
        list();
        CameraFileControlUtil files = CameraFileControlUtil.getInstance();
        VideoFileItem video = files.getVideoFileItem(1);
        PhotoFileItem photo = files.getPhotoFileItem(0);
        VideoFileItem missing = new VideoFileItem();
        missing.setName("YDXJ0099.mp4");
        missing.setPath("/tmp/fuse_d/DCIM/100MEDIA/YDXJ0099.mp4");
        missing.setHttpPath(video.getHttpPath().replace("QUICK_0004", "YDXJ0099"));
        camera.httpGate = new java.util.concurrent.CountDownLatch(1); // the first download stays in flight until the queue is checked
        // Items are queued in this order: QUICK_0004 from the card, then YDXJ0099, which the card
        // lacks, then the newest photo.
        files.download(video);
        files.download(missing);
        files.download(photo);
        // Behind the held download, the photo waits in mDownLoadingList with state WAIT.
        // Cancelling it sets STOP before it ever starts.
        assertEquals(FileItem.DownLoadState.WAIT, photo.getDownloadState());
        assertTrue(files.mDownLoadingList.contains(photo));
        files.cancleDownload(photo);
        assertEquals(FileItem.DownLoadState.STOP, photo.getDownloadState());
        // Once released, the queue runs on. "done QUICK_0004" coming before "start YDXJ0099" shows
        // that only one download runs at a time, and the cancelled photo gets a cancel event but
        // no start.
        camera.httpGate.countDown();
        waitFor(() -> events.contains("failed YDXJ0099.mp4"));
        assertTrue(events.toString(), events.indexOf("done QUICK_0004.mp4") < events.indexOf("start YDXJ0099.mp4"));
        assertTrue(events.contains("cancel " + photo.getName()));
        assertFalse(events.contains("start " + photo.getName()));
        // A failed item also ends in STOP, the same state as a cancelled one.
        assertEquals(FileItem.DownLoadState.STOP, missing.getDownloadState());
        // a downloaded file is not queued again
        files.download(video);
        assertEquals(FileItem.DownLoadState.DOWNLOADING, video.getDownloadState());

        // the album's download queue screen lists what is pending and what is done
        AlbumDownLoadActivity screen = org.robolectric.Robolectric.buildActivity(AlbumDownLoadActivity.class).setup().get();
        android.widget.ListView rows = screen.findViewById(com.xiaomi.xy.sportscamera.R.id.lvDownload);
        List<String> shown = new ArrayList<>();
        // Each adapter item is a string of the name and a status: a percentage while pending, so
        // the failed YDXJ0099 shows 0%, or "done" once the file has been fetched.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) shown.add((String) rows.getAdapter().getItem(i));
        assertTrue(shown.toString(), shown.contains("YDXJ0099.mp4 0%"));
        assertTrue(shown.toString(), shown.contains("QUICK_0004.mp4 done"));
        assertTrue(((android.widget.TextView) screen.findViewById(com.xiaomi.xy.sportscamera.R.id.tvStorage)).getText().toString().startsWith("Free on the phone: "));
    }

    @Test
    public void theVideoPageListsOnePreviewPerVideoWithItsDateAndOpensThePager() throws Exception {
        // The page is attached before the card is listed, so its list has to fill in after the
        // listing callback; the wait below allows for that.
        android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        com.dorvania.z13.fragment.CameraVideoFragment page = new com.dorvania.z13.fragment.CameraVideoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        list();
        android.widget.ListView videos = page.getView().findViewById(com.xiaomi.xy.sportscamera.R.id.lvVideo);
        waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getCount() == 2);
        android.view.View row = videos.getAdapter().getView(0, null, videos);
        // Row 0 is the newest preview, and its day and month fields hold two-digit values taken
        // from its card date.
        assertEquals("03", ((android.widget.TextView) row.findViewById(com.xiaomi.xy.sportscamera.R.id.tvDay)).getText().toString());
        assertEquals("12", ((android.widget.TextView) row.findViewById(com.xiaomi.xy.sportscamera.R.id.tvMonth)).getText().toString());
        // A tap on row 0 starts CameraVideoShowActivity with the row's position as the pos extra.
        videos.performItemClick(row, 0, 0);
        android.content.Intent started = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(com.dorvania.z13.activity.CameraVideoShowActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("pos", -1));
    }

    @Test
    public void theVideoPagerShowsItsPlaceAndDeletesTheFullVideoBehindAPreview() throws Exception {
        list();
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.dorvania.z13.activity.CameraVideoShowActivity.class).putExtra("pos", 0);
        com.dorvania.z13.activity.CameraVideoShowActivity activity =
                org.robolectric.Robolectric.buildActivity(com.dorvania.z13.activity.CameraVideoShowActivity.class, intent).setup().get();
        // the pages carry their own ids, so the bars are taken from the screen root
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // pos 0 shows as 1/2, the position counted from one over the two listed videos.
        assertEquals("1/2", ((android.widget.TextView) root.getChildAt(2).findViewById(com.xiaomi.xy.sportscamera.R.id.tvCurrentVideo)).getText().toString());
        root.getChildAt(3).findViewById(com.xiaomi.xy.sportscamera.R.id.tvVideoDelete).performClick();
        // The delete button shows a CustomBottomDialogFragment. Pending transactions are run so
        // that it is in the fragment manager when the loop searches for it, and its right button
        // confirms the delete.
        activity.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment dialog = null;
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof com.dorvania.z13.fragment.CustomBottomDialogFragment) dialog = (android.app.DialogFragment) f;
        }
        dialog.getView().findViewById(com.xiaomi.xy.sportscamera.R.id.right_button).performClick();
        // The event names the preview, yet the request under 1281 names the full YDXJ0003.mp4.
        // That file leaves the card and the video count drops to 1.
        waitFor(() -> events.contains("deleted YDXJ0003_thm.mp4"));
        assertEquals("/tmp/fuse_d/DCIM/100MEDIA/YDXJ0003.mp4", camera.requests(1281).get(0).getString("param"));
        assertFalse(new File(card, "100MEDIA/YDXJ0003.mp4").exists());
        assertEquals(1, CameraFileControlUtil.getInstance().getVideoFileCount());
    }

    @Test
    public void severalPhotosAreQueuedAtOnceAndAllArriveOnThePhone() throws Exception {
        list();
        CameraFileControlUtil files = CameraFileControlUtil.getInstance();
        List<PhotoFileItem> chosen = java.util.Arrays.asList(files.getPhotoFileItem(0), files.getPhotoFileItem(1));
        // Both photos are queued in one call, and the wait holds until a done event has come for
        // each of them.
        files.download(chosen);
        waitFor(() -> events.contains("done YDXJ0001.jpg") && events.contains("done YDXJ0002.jpg"));
        for (PhotoFileItem photo : chosen) {
            assertArrayEquals(Files.readAllBytes(new File(card, "100MEDIA/" + photo.getName()).toPath()),
                    Files.readAllBytes(new File(photo.getDestPath()).toPath()));
        }
        // The lists change on the main thread after the callbacks, so the downloading list is
        // polled until it is empty before the done list is counted.
        waitFor(files.mDownLoadingList::isEmpty);
        assertEquals(2, files.mDownLoadedList.size());
    }
}
