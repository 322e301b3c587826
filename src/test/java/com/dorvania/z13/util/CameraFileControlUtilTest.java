/*
 * Lists and deletes files on a camera card served by the camera test support, through the
 * CameraFileControlUtil singleton. setUp writes four files into 100MEDIA, opens the camera session
 * and waits for the static sessionStart flag. The CameraFileControl callbacks append to events,
 * and await polls that list while draining the main looper. tearDown unregisters the controller
 * and stops the util, the socket connection and the camera, so the next test starts a fresh
 * session.
 */
package com.dorvania.z13.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvania.sports.lib.AmbaCommandHelper;
import com.dorvania.sports.lib.AntsSportsCameraSocketConnection;
import com.dorvania.sports.lib.CameraAddress;
import com.dorvania.sports.lib.CameraTestSupport;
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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.camera.CameraStandIn;

/** The card listing (1282) and delete (1281) through CameraFileControlUtil against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraFileControlUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraStandIn camera;
    /**
     * Filled by the callbacks below in the order they fire; await checks it for exact strings.
     */
    private final List<String> events = new ArrayList<>();
    private final CameraFileControl control = new CameraFileControl() {
        @Override public void initFileListComplete() { events.add("listed"); }
        @Override public void deleteSuccess(FileItem item) { events.add("deleted " + item.getName()); }
        @Override public void deleteFailed(FileItem item) { events.add("delete failed " + item.getName()); }
    };

    @Before
    public void setUp() throws Exception {
        camera = CameraTestSupport.startCamera(tmp.newFolder("card"));
        File dir = new File(camera.getRoot(), "100MEDIA");
        dir.mkdirs();
        // Two photos, one video and its _thm thumbnail, 100 bytes each. The expected counts below
        // are 2 photos and 1 video, so the thumbnail is not listed as a separate file.
        for (String name : new String[]{"YDXJ0001.jpg", "YDXJ0002.mp4", "YDXJ0002_thm.mp4", "YDXJ0003.jpg"}) {
            try (FileOutputStream o = new FileOutputStream(new File(dir, name))) { o.write(new byte[100]); }
        }
        new AmbaCommandHelper(null).startSession();
        // Waits up to 30 seconds for the session flag; if it never comes true, the listing call
        // fails later instead of here.
        long end = System.currentTimeMillis() + 30000;
        while (!AntsSportsCameraSocketConnection.sessionStart && System.currentTimeMillis() < end) Thread.sleep(10);
    }

    @After
    public void tearDown() {
        // Unregisters before stopping, so no late callback reaches this test's controller.
        CameraFileControlUtil.getInstance().unregisterController(control);
        CameraFileControlUtil.getInstance().stop();
        AntsSportsCameraSocketConnection.getInstance().stop();
        camera.stop();
    }

    /**
     * Callbacks can arrive on the main looper, so each pass idles it and then sleeps 20 ms. After
     * 30 seconds it fails and prints the events seen so far.
     */
    private void await(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!events.contains(event)) {
            assertTrue("no " + event + " in " + events, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void listsTheCardThenDeletesAPhoto() throws Exception {
        CameraFileControlUtil util = CameraFileControlUtil.getInstance();
        util.registerController(control);
        util.initFileList();
        await("listed");
        assertEquals(2, util.getPhotoFileCount());
        assertEquals(1, util.getVideoFileCount());
        PhotoFileItem photo = util.getPhotoFileItem(0);
        // The util reports paths on the camera's own filesystem, not on the local temporary
        // folder.
        assertTrue(photo.getPath().startsWith("/tmp/fuse_d/DCIM/100MEDIA/YDXJ000"));
        // The HTTP path is the camera's DCIM URL plus folder and file name.
        assertEquals(CameraAddress.httpDcim() + "100MEDIA/" + photo.getName(), photo.getHttpPath());
        assertEquals(1, camera.requests(1282).size() - 1);

        util.delete(photo);
        await("deleted " + photo.getName());
        assertFalse(new File(camera.getRoot(), "100MEDIA/" + photo.getName()).exists());
        // The 1281 delete command carries the card path of the photo as its param.
        assertEquals(photo.getPath(), camera.requests(1281).get(0).getString("param"));
    }
}
