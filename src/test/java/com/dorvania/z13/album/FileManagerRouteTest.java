/*
 * Follows the camera's file manager from start to finish against a camera served from a temporary
 * card folder. The test seeds app settings from the camera and opens the live view, then the file
 * manager, the photo pager and the download list in that order. Each screen is opened from the
 * intent its predecessor started. The test waits on the camera's logged requests and the shared
 * CameraFileControlUtil download lists for the asynchronous steps. Every activity opened is kept
 * so teardown can destroy it, then downloads, the file utility, the camera and settings are reset
 * in turn.
 */
package com.dorvania.z13.album;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvania.z13.activity.CameraFileManageActivityV2;
import com.dorvania.z13.activity.CameraMainControlActivityV3;
import com.dorvania.z13.activity.CameraPhotoShowActivityV2;
import com.dorvania.z13.activity.DownloadPhotoShowActivity;
import com.dorvania.z13.module.Setting;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.xiaomi.xy.sportscamera.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

import stubs.camera.CameraStandIn;

import static com.dorvania.z13.album.CameraAlbumTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live view's file button (CameraMainController) opens the file manager: the camera goes idle
 * (16777229), the card is listed (1282) by day, a photo downloaded from its pager opens in the
 * downloaded-photo viewer, and leaving takes the camera out of idle (16777230).
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerRouteTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set once the test starts the camera; tearDown passes it to CameraAlbumTestSupport.stop even
     * if the test failed before that.
     */
    private CameraStandIn camera;
    /**
     * Every activity controller this test opens, in order, so tearDown can destroy each of them.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /**
     * Builds and fully sets up an activity from an intent and records its controller; a null
     * intent opens the activity as a plain launch.
     */
    private <A extends Activity> A open(Class<A> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    @After
    public void tearDown() {
        // the live view's controller stays a handler of the camera's notifications until it is destroyed
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        // Downloads are dropped before the file utility is stopped and cleared, and the camera is
        // stopped after both, so no transfer is left talking to a camera that is gone.
        CameraAlbumTestSupport.dropDownloads();
        CameraFileControlUtil.getInstance().stop();
        CameraFileControlUtil.getInstance().clear();
        CameraAlbumTestSupport.stop(camera);
        // Setting is a singleton, so the values copied in by the test would otherwise carry over
        // into later tests.
        Setting.getInstance().clear();
    }

    @Test
    public void theFileButtonListsTheCardInIdleAndADownloadOpensInTheViewer() throws Exception {
        File card = tmp.newFolder("card");
        for (int i = 1; i <= 2; i++) {
            // CameraAlbumTestSupport.file sets the given date; the lines that follow keep that
            // date.
            File f = CameraAlbumTestSupport.file(card, "100MEDIA/YDXJ000" + i + ".jpg", 1, "2026-12-0" + i + " 10:00:00");
            long date = f.lastModified();
            // Writing the JPEG over the file resets its modification time, so the saved date is
            // written back afterwards; without that, both photos would fall on today and share one
            // day header.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 10, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
            f.setLastModified(date);
        }
        camera = CameraAlbumTestSupport.startWithSession(card);
        // The app's settings are seeded with every setting the camera reports, plus a card that is
        // inserted and capture mode, before the live view reads them.
        for (Map.Entry<String, String> e : camera.settings.entrySet()) Setting.getInstance().update(e.getKey(), e.getValue());
        Setting.getInstance().update("sd_card_status", "insert");
        Setting.getInstance().update("system_mode", "capture");

        Activity live = open(CameraMainControlActivityV3.class, null);
        live.findViewById(R.id.ibFileManage).performClick();
        // The click only records the intent in Robolectric; the next screen is opened by hand from
        // that intent.
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(CameraFileManageActivityV2.class.getName(), next.getComponent().getClassName());
        CameraFileManageActivityV2 files = open(CameraFileManageActivityV2.class, next);
        // Both conditions must hold: the camera has been asked to go idle, and the listing has
        // counted the two photos on the card.
        waitFor(() -> !camera.requests(16777229).isEmpty() && CameraFileControlUtil.getInstance().getPhotoFileCount() == 2);
        // The first listing request's "param" must be a path under the camera's DCIM folder.
        assertTrue(camera.requests(1282).get(0).getString("param").startsWith("/tmp/fuse_d/DCIM/"));

        files.findViewById(R.id.rlPhoto).performClick();
        GridView grid = files.findViewById(R.id.gvPhotoList);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter days =
                (com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter) grid.getAdapter();
        // Header ids are the day written as yyyyMMdd, and the 2026-12-02 photo comes first, so the
        // grid runs newest day first.
        assertEquals(20261202L, days.getHeaderId(0));
        assertEquals(20261201L, days.getHeaderId(1));

        // the newest photo, downloaded from its pager, opens from the download page's list
        grid.performItemClick(null, 0, 0);
        Intent show = shadowOf(files).getNextStartedActivity();
        assertEquals(CameraPhotoShowActivityV2.class.getName(), show.getComponent().getClassName());
        Activity pager = open(CameraPhotoShowActivityV2.class, show);
        // The pager's content root is taken from android.R.id.content, and its fourth child (index
        // 3) holds the download button clicked next.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(3).findViewById(R.id.tvDownload).performClick();
        // The download counts as done only once it sits in the downloaded list and nothing is left
        // in the downloading list.
        waitFor(() -> CameraFileControlUtil.getInstance().mDownLoadedList.size() == 1
                && CameraFileControlUtil.getInstance().mDownLoadingList.isEmpty());
        files.findViewById(R.id.rlDownload).performClick();
        ListView done = files.findViewById(R.id.lvDownLoadedList);
        waitFor(() -> done.getAdapter().getCount() == 1);
        done.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(files).getNextStartedActivity();
        assertEquals(DownloadPhotoShowActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the name of the photo at grid position 0, YDXJ0002.jpg, the newer of the
        // two.
        assertEquals("YDXJ0002.jpg", viewer.getStringExtra("name"));
        assertTrue(new File(viewer.getStringExtra("path")).isFile());

        files.findViewById(R.id.ibBack).performClick();
        assertTrue(files.isFinishing());
        // Leaving the file manager must send the request that takes the camera out of idle; it is
        // polled for because it may arrive after finish().
        waitFor(() -> !camera.requests(16777230).isEmpty());
    }
}
