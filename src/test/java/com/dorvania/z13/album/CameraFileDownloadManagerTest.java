/*
 * Drives CameraFileDownloadManager directly over HTTP against CameraStandIn, with a single
 * 40000-byte photo on the card. The listener records the callbacks that matter as strings, most of
 * them with the item's state at that moment, so each test can assert order and state together.
 * Each test first sets the phone's free space through Robolectric's StatFs stats, and that setting
 * decides whether a file is fetched at all. tearDown closes the manager before stopping the
 * camera.
 */
package com.dorvania.z13.album;

import com.dorvania.z13.filemanage.CameraFileDownloadManager;
import com.dorvania.z13.module.FileItem;
import com.dorvania.z13.module.PhotoFileItem;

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
import java.util.Arrays;
import java.util.List;

import stubs.camera.CameraStandIn;

import static com.dorvania.z13.album.CameraAlbumTestSupport.waitFor;
import static org.junit.Assert.*;

/** The older download queue (filemanage) over HTTP: one file at a time, Range resume, state per item. */
@RunWith(RobolectricTestRunner.class)
public class CameraFileDownloadManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraStandIn camera;
    private File card;
    private final List<String> events = new ArrayList<>();
    private CameraFileDownloadManager manager;

    @Before
    public void setUp() throws Exception {
        card = tmp.newFolder("card");
        CameraAlbumTestSupport.file(card, "100MEDIA/YDXJ0001.jpg", 40000, "2026-12-01 10:00:00");
        camera = CameraAlbumTestSupport.startWithSession(card);
        manager = new CameraFileDownloadManager(new CameraFileDownloadManager.OnCameraFileDownloadManageListener() {
            public void startDownLoad(FileItem item) { events.add("start " + item.getName() + " " + item.getDownloadState()); }
            public void updateProgress(FileItem item) { }
            public void updateSpeed(FileItem item) { }
            public void downloadSuccess(FileItem item) { events.add("done " + item.getName() + " " + item.getDownloadState()); }
            public void downloadFailed(FileItem item) { events.add("failed " + item.getName() + " " + item.getDownloadState()); }
            public void downloadCancled(FileItem item) { events.add("cancel " + item.getName()); }
            public void stopDownload(FileItem item) { }
            public void storageRunOut(FileItem item) { events.add("full " + item.getName()); }
        });
    }

    @After
    public void tearDown() {
        manager.close();
        CameraAlbumTestSupport.stop(camera);
    }

    /**
     * No size is set here, so the manager has to find it itself; the first test checks that it was
     * read as 40000.
     */
    private PhotoFileItem item(String name) {
        PhotoFileItem item = new PhotoFileItem();
        item.setName(name);
        item.setPath("/tmp/fuse_d/DCIM/100MEDIA/" + name);
        item.setHttpPath("http://127.0.0.1:" + camera.getHttpPort() + "/DCIM/100MEDIA/" + name);
        return item;
    }

    /** The phone's storage as Robolectric reports it: 4096-byte blocks, this many free. */
    private static void freeBlocks(int blocks) {
        // Sets the total block count to 100000 and both the free and the available counts to the
        // given value; 100000 free blocks is far more than any file here needs.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, blocks, blocks);
    }

    @Test
    public void aFileLargerThanTheFreeSpaceIsNotFetched() throws Exception {
        // 5 blocks of 4096 bytes give 20480 free bytes, which is less than the 40000-byte photo,
        // so storageRunOut fires and no destination path is ever set.
        freeBlocks(5);
        PhotoFileItem photo = item("YDXJ0001.jpg");
        manager.download(photo, false, false);
        waitFor(() -> events.contains("full YDXJ0001.jpg"));
        assertEquals(40000, photo.getSize());
        assertNull(photo.getDestPath());
    }

    @Test
    public void aFileWhoseSizeCannotBeReadDoesNotHoldUpTheNext() throws Exception {
        freeBlocks(100000);
        PhotoFileItem missing = item("YDXJ0009.jpg");
        PhotoFileItem photo = item("YDXJ0001.jpg");
        photo.setDestPath(new File(tmp.getRoot(), "YDXJ0001.tmp").getPath());
        // Both calls return true, so both items are queued. The missing file, whose size cannot be
        // read, fails first in STOP, and the photo behind it still completes.
        assertTrue(manager.download(missing, false, false));
        assertTrue(manager.download(photo, false, false));
        waitFor(() -> events.contains("done YDXJ0001.jpg STOP"));
        assertEquals("failed YDXJ0009.jpg STOP", events.get(0));
    }

    @Test
    public void resumesAPartialFileThenFailsAMissingOneInQueueOrder() throws Exception {
        freeBlocks(100000);
        byte[] whole = Files.readAllBytes(new File(card, "100MEDIA/YDXJ0001.jpg").toPath());
        File part = new File(tmp.getRoot(), "YDXJ0001.tmp");
        Files.write(part.toPath(), Arrays.copyOf(whole, 15000));
        PhotoFileItem photo = item("YDXJ0001.jpg");
        photo.setDestPath(part.getPath());
        // 15000 of the 40000 bytes are already in the .tmp file, so the current size starts at
        // 15000 and the rest ends up in that same file.
        photo.setCurrentSize(15000);
        PhotoFileItem missing = item("YDXJ0009.jpg");
        missing.setSize(10);
        // Only this call passes true as the last argument, and the expected list below holds a
        // start event for this item alone.
        assertTrue(manager.download(photo, false, true));
        assertTrue(manager.download(missing, false, false));
        waitFor(() -> events.size() == 3);
        // The exact list proves queue order and shows that this manager reports STOP to both the
        // success and the failure callbacks, unlike the DOWNLOADING state that
        // CameraFileControlTest sees after success.
        assertEquals(Arrays.asList("start YDXJ0001.jpg DOWNLOADING", "done YDXJ0001.jpg STOP", "failed YDXJ0009.jpg STOP"), events);
        // the size came from the server's length, the rest from a Range request
        assertEquals(whole.length, photo.getSize());
        assertEquals(whole.length, photo.getCurrentSize());
        assertTrue(photo.isDownLoadCompleted());
        assertArrayEquals(whole, Files.readAllBytes(part.toPath()));
    }
}
