/*
 * Checks burst merging end to end against CameraStandIn. setUp writes three small real JPEGs whose
 * names share the C001 prefix, plus one unrelated photo, starts the camera with a session, lists
 * the card through the CameraFileControlUtil singleton and waits for the listing callback. The
 * first test opens CameraBurstMergeActivity for group C001, waits for the merged image and saves
 * it to the album. The second asks for a group with no frames on the card and expects the failure
 * toast.
 */
package com.dorvania.z13.album;

import android.content.Intent;
import android.widget.ImageView;

import com.dorvania.z13.util.CameraFileControl;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.priberex.common.util.Constant;
import com.xiaomi.xy.sportscamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import stubs.camera.CameraStandIn;
import stubs.camera.ShadowPicEdit;

import static com.dorvania.z13.album.CameraAlbumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Burst merge: the frames of a burst group are fetched from the camera and merged into one JPEG. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPicEdit.class)
public class CameraBurstMergeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraStandIn camera;
    /**
     * Set by the listing callback, which may arrive on another thread; setUp polls it through
     * waitFor before any test runs.
     */
    private boolean listed;
    private final CameraFileControl controller = new CameraFileControl() {
        public void initFileListComplete() { listed = true; }
    };

    @Before
    public void setUp() throws Exception {
        File card = tmp.newFolder("card");
        // i runs from 1 to 3, giving C0010010.jpg, C0010020.jpg and C0010030.jpg, each timed a
        // second after the last; each 1-byte placeholder is then overwritten by a real 16x12 JPEG
        // whose first pixel colour differs per frame.
        for (int i = 1; i <= 3; i++) {
            File f = CameraAlbumTestSupport.file(card, "100MEDIA/C00100" + i + "0.jpg", 1, "2026-12-05 10:00:0" + i);
            BufferedImage img = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
            img.setRGB(0, 0, 0x406080 * i);
            javax.imageio.ImageIO.write(img, "jpg", f);
        }
        // This photo falls outside the C001 prefix, so the count of three in the first test shows
        // that the group lookup filters by name.
        CameraAlbumTestSupport.file(card, "100MEDIA/YDXJ0004.jpg", 500, "2026-12-05 11:00:00");
        camera = CameraAlbumTestSupport.startWithSession(card);
        CameraFileControlUtil.getInstance().registerController(controller);
        CameraFileControlUtil.getInstance().initFileList();
        waitFor(() -> listed);
        // The save writes into Constant.ALBUM_PATH, so the directory is created here; without it,
        // listFiles in the test would return null.
        new File(Constant.ALBUM_PATH).mkdirs();
    }

    @After
    public void tearDown() {
        // getInstance hands every test the same object, so the controller is unregistered and the
        // instance is stopped and cleared before the camera is shut down.
        CameraFileControlUtil.getInstance().unregisterController(controller);
        CameraFileControlUtil.getInstance().stop();
        CameraFileControlUtil.getInstance().clear();
        CameraAlbumTestSupport.stop(camera);
    }

    @Test
    public void mergesTheBurstGroupAndSavesItInTheAlbum() throws Exception {
        assertEquals(3, com.xiaomi.xy.sportscamera.camera.CameraFileManager.getInstance().getPhotosByType("/tmp/fuse_d/DCIM/100MEDIA/C001").size());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraBurstMergeActivity.class).putExtra("type", "C001");
        CameraBurstMergeActivity activity = Robolectric.buildActivity(CameraBurstMergeActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.image);
        waitFor(() -> image.getDrawable() != null);
        activity.findViewById(R.id.ivSave).performClick();
        // The saved name starts with the base name of the third frame, C0010030, and exactly one
        // file with that prefix must appear.
        File[] saved = new File(Constant.ALBUM_PATH).listFiles((dir, name) -> name.startsWith("C0010030_burst_merge_") && name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void aGroupNotOnTheCardFails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraBurstMergeActivity.class).putExtra("type", "C009");
        Robolectric.buildActivity(CameraBurstMergeActivity.class, intent).setup();
        // Idling the main looper runs what the activity posted, so the toast for the absent C009
        // group has been shown before it is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.burst_merge_fail),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
