/*
 * Tests the camera photo pager and grid against CameraStandIn serving two real JPEGs dated a day
 * apart. setUp attaches CameraPhotoFragment to a host activity, then lists the card through the
 * CameraFileControlUtil singleton and waits for the callback, so the grid and the pager read the
 * same listed items. The tests delete a photo through the confirmation dialog, download one into
 * Constant.MEDIA_DIR and open the download list from the badge, and tap a grid cell to open the
 * pager. tearDown empties the download folder and resets the singleton for the next test.
 */
package com.dorvania.z13.album;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.TextView;

import com.dorvania.z13.activity.CameraPhotoShowActivityV2;
import com.dorvania.z13.module.PhotoFileItem;
import com.dorvania.z13.util.CameraFileControl;
import com.dorvania.z13.util.CameraFileControlUtil;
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

import java.io.File;

import stubs.camera.CameraStandIn;

import static com.dorvania.z13.album.CameraAlbumTestSupport.waitFor;
import static org.junit.Assert.*;

/** The camera photo pager: shows "n/m", loads the photo over HTTP, deletes it on the camera after confirming. */
@RunWith(RobolectricTestRunner.class)
public class CameraPhotoShowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CameraStandIn camera;
    private File card;
    private boolean listed;
    private final CameraFileControl controller = new CameraFileControl() {
        public void initFileListComplete() { listed = true; }
    };

    /**
     * The grid is attached before listing, so it builds its cells from the listing callback; the
     * grid test reads its adapter.
     */
    private com.dorvania.z13.fragment.CameraPhotoFragment grid;

    @Before
    public void setUp() throws Exception {
        card = tmp.newFolder("card");
        // Makes two photos a day apart, with YDXJ0001 the older. Each is rewritten as a real 20x10
        // JPEG and its date is restored afterwards, because the write moves the modification time
        // that the listing sorts and groups by.
        for (int i = 1; i <= 2; i++) {
            File f = CameraAlbumTestSupport.file(card, "100MEDIA/YDXJ000" + i + ".jpg", 1, "2026-12-0" + i + " 10:00:00");
            long date = f.lastModified();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 10, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
            f.setLastModified(date);
        }
        camera = CameraAlbumTestSupport.startWithSession(card);
        // the photo page of the file manager is up while the card is listed
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        grid = new com.dorvania.z13.fragment.CameraPhotoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        CameraFileControlUtil.getInstance().registerController(controller);
        CameraFileControlUtil.getInstance().initFileList();
        waitFor(() -> listed);
    }

    @After
    public void tearDown() {
        CameraAlbumTestSupport.dropDownloads(); // MEDIA_DIR outlives the test: a file left there renames the next test's download
        CameraFileControlUtil.getInstance().unregisterController(controller);
        CameraFileControlUtil.getInstance().stop();
        CameraFileControlUtil.getInstance().clear();
        CameraAlbumTestSupport.stop(camera);
    }

    @Test
    public void showsThePhotoAndDeletesItOnTheCamera() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraPhotoShowActivityV2.class).putExtra("pos", 1);
        CameraPhotoShowActivityV2 activity = Robolectric.buildActivity(CameraPhotoShowActivityV2.class, intent).setup().get();
        // the pages carry their own ids, so the title bar is taken from the screen root
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // pos 1 shows as 2/2, and with newest first, index 1 is the older YDXJ0001.
        TextView count = root.getChildAt(2).findViewById(R.id.tvCurrentPic);
        assertEquals("2/2", count.getText().toString());
        PhotoFileItem photo = CameraFileControlUtil.getInstance().getPhotoFileItem(1);
        assertEquals("YDXJ0001.jpg", photo.getName());
        // Waits until the item reports isLoadingImage before the delete starts.
        waitFor(photo::isLoadingImage);

        root.getChildAt(3).findViewById(R.id.tvDelete).performClick();
        // Runs the pending transaction so the confirmation dialog can be found among the
        // fragments; its right button confirms the delete.
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = null;
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof com.dorvania.z13.fragment.CustomBottomDialogFragment) dialog = (DialogFragment) f;
        }
        dialog.getView().findViewById(R.id.right_button).performClick();
        // The count and the title both update after the camera replies, so both are polled: one
        // photo is left, shown as 1/1.
        waitFor(() -> CameraFileControlUtil.getInstance().getPhotoFileCount() == 1 && "1/1".equals(count.getText().toString()));
        // The delete request recorded under 1281 names the card path, and the file is gone from
        // the card.
        assertEquals("/tmp/fuse_d/DCIM/100MEDIA/YDXJ0001.jpg", camera.requests(1281).get(0).getString("param"));
        assertFalse(new File(card, "100MEDIA/YDXJ0001.jpg").exists());
    }

    @Test
    public void downloadsThePhotoToThePhoneAndOpensTheDownloadList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraPhotoShowActivityV2.class).putExtra("pos", 0);
        CameraPhotoShowActivityV2 activity = Robolectric.buildActivity(CameraPhotoShowActivityV2.class, intent).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        PhotoFileItem photo = CameraFileControlUtil.getInstance().getPhotoFileItem(0);
        // Tapping download on the newest photo sets the badge in the title bar to 1 straight away,
        // before the file arrives.
        root.getChildAt(3).findViewById(R.id.tvDownload).performClick();
        TextView badge = root.getChildAt(2).findViewById(R.id.tvCurrentDownloadSize);
        assertEquals("1", badge.getText().toString());
        waitFor(() -> CameraFileControlUtil.getInstance().mDownLoadedList.contains(photo));
        File saved = new File(photo.getDestPath());
        // The copy lands in Constant.MEDIA_DIR under the card's file name; dropDownloads in
        // tearDown keeps that name free for the next run.
        assertEquals(new File(com.dorvania.z13.module.Constant.MEDIA_DIR, "YDXJ0002.jpg"), saved);
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File(card, "100MEDIA/YDXJ0002.jpg").toPath()),
                java.nio.file.Files.readAllBytes(saved.toPath()));
        // A tap on the badge opens AlbumDownLoadActivity.
        badge.performClick();
        assertEquals(AlbumDownLoadActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePhotoGridGroupsByDayAndATapOpensThePager() throws Exception {
        android.widget.GridView view = grid.getView().findViewById(R.id.gvPhotoList);
        waitFor(() -> view.getAdapter() != null);
        com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter adapter =
                (com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter) view.getAdapter();
        // There is one cell per photo, with header ids as yyyyMMdd day numbers in descending
        // order, matching the newest-first listing.
        assertEquals(2, adapter.getCount());
        assertEquals(20261202L, adapter.getHeaderId(0));
        assertEquals(20261201L, adapter.getHeaderId(1));
        // Tapping cell 1 starts the pager with pos 1, the same index that getPhotoFileItem uses.
        view.performItemClick(adapter.getView(1, null, view), 1, 1);
        Intent started = org.robolectric.Shadows.shadowOf(grid.getActivity()).getNextStartedActivity();
        assertEquals(CameraPhotoShowActivityV2.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("pos", -1));
    }
}
