/*
 * Tests the phone-side album through the main screen's album tab, the LocalAlbumPresenter on its
 * own, the import picker and the single-media viewer. Photos are real JPEGs given fixed
 * modification times, since ordering and day headers come from those times. setUp starts a local
 * community server and installs the media store, and every test writes into the album folder from
 * CameraAlbumTestSupport. LocalAlbumPresenter keeps allMedia and displayMedia as static lists, and
 * the assertions read them after the grid's adapter count settles. Main screens opened here are
 * destroyed in tearDown, and the camera test cleans up its own camera and downloads in a finally
 * block.
 */
package com.dorvania.z13.album;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.dorvania.z13.activity.MainActivity;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.album.presenter.LocalAlbumPresenter;
import com.dorvania.z13.album.view.MediaGridView;
import com.dorvania.z13.util.CameraFileControlUtil;
import com.dorvania.z13.util.MediaInfoUtil;
import com.priberex.common.constants.ResponseCodeChecker;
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
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubs.camera.CameraStandIn;
import stubs.camera.MediaStoreStandIn;
import stubs.community.CommunityServer;

import static com.dorvania.z13.album.CameraAlbumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone's own album: the album tab lists the app's album folder, newest first by day, and deletes from it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = stubs.camera.ShadowAnts360Download.class)
public class LocalAlbumTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CommunityServer server;
    private File album;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick any free port, and the app is pointed at that port through
        // ResponseCodeChecker.localServerUrl.
        server = new CommunityServer().start(0);
        ResponseCodeChecker.localServerUrl = server.baseUrl();
        album = CameraAlbumTestSupport.albumFolder();
        MediaStoreStandIn.install();
    }

    /**
     * Every MainActivity controller opened here, so tearDown can take each one through pause, stop
     * and destroy.
     */
    private final List<ActivityController<MainActivity>> mainScreens = new ArrayList<>();

    private MainActivity openMain() {
        mainScreens.add(Robolectric.buildActivity(MainActivity.class).setup());
        return mainScreens.get(mainScreens.size() - 1).get();
    }

    @After
    public void tearDown() {
        // their device tabs' controllers would hear the camera of a later test
        for (ActivityController<MainActivity> screen : mainScreens) screen.pause().stop().destroy();
        server.stop();
    }

    /** A real JPEG taken at the given time. */
    private static File photo(File dir, String name, String date) throws Exception {
        // The helper sets the date first, then the JPEG write resets the modification time, so the
        // saved time is restored; listing order and day headers depend on it.
        File f = CameraAlbumTestSupport.file(dir, name, 1, date);
        long time = f.lastModified();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        f.setLastModified(time);
        return f;
    }

    /**
     * Switches to the album tab, then returns the first LocalAlbumFragment the activity holds, or
     * null if none is attached.
     */
    private static LocalAlbumFragment albumTab(MainActivity main) {
        main.selectTab(MainActivity.TAB_ALBUM);
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalAlbumFragment) return (LocalAlbumFragment) f;
        }
        return null;
    }

    /** The album tab's first page ("all"), the one shown. */
    private static GridView allPage(LocalAlbumFragment tab) throws Exception {
        // A one-element array lets the polling lambda store the grid it finds.
        GridView[] grid = new GridView[1];
        waitFor(() -> {
            for (android.support.v4.app.Fragment page : tab.getChildFragmentManager().getFragments()) {
                // Only the first page found with a view is kept, because the grid[0] == null check
                // stops later pages from replacing it.
                if (page instanceof LocalAlbumClassifyFragment && page.getView() != null && grid[0] == null) grid[0] = page.getView().findViewById(R.id.gvPhotoList);
            }
            return grid[0] != null && grid[0].getAdapter() != null;
        });
        return grid[0];
    }

    @Test
    public void theAlbumTabListsTheAlbumFolderAtStartAndAFileDownloadedFromTheCamera() throws Exception {
        photo(album, "YDXJ0001.jpg", "2023-11-14 10:00:00");
        CameraAlbumTestSupport.file(album, "YDXJ0002.mp4", 10, "2023-11-15 10:00:00");
        File card = tmp.newFolder("card");
        photo(card, "100MEDIA/YDXJ0101.jpg", "2026-12-01 10:00:00");
        CameraStandIn camera = CameraAlbumTestSupport.startWithSession(card);
        // Registers non-zero block counts for the external storage directory with Robolectric's
        // StatFs shadow before anything is downloaded there.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        try {
            CameraAlbumTestSupport.connected();
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            mainScreens.add(screen);
            GridView grid = allPage(albumTab(screen.get()));
            // Two entries: the JPEG and the ten-byte MP4 already in the album folder.
            waitFor(() -> grid.getAdapter().getCount() == 2);

            // the album tab's import, from the camera: a photo chosen in the camera's grid and downloaded
            CameraAlbumFragment cameraGrid = CameraAlbumTestSupport.openCameraAlbum(screen.get());
            // A long press on grid item 0 starts selection with the card's only photo; the left
            // button then starts the download.
            cameraGrid.onItemLongClick(cameraGrid.gvAlbum, null, 0, 0);
            cameraGrid.leftButton.performClick();
            waitFor(() -> !CameraFileControlUtil.getInstance().mDownLoadedList.isEmpty());
            // back on the album tab
            screen.pause().resume();
            // Three entries: the two from the start plus the downloaded photo.
            waitFor(() -> grid.getAdapter().getCount() == 3);
            // The downloaded photo is dated 2026, later than both album files, so it comes first
            // in displayMedia.
            assertEquals("YDXJ0101.jpg", LocalAlbumPresenter.displayMedia.get(0).fileName);
        } finally {
            CameraAlbumTestSupport.dropDownloads();
            CameraFileControlUtil.getInstance().stop();
            CameraFileControlUtil.getInstance().clear();
            CameraAlbumTestSupport.stop(camera);
        }
    }

    @Test
    public void selectModesBottomMenuDeletesTheCheckedFiles() throws Exception {
        File older = photo(album, "YDXJ0001.jpg", "2023-11-14 10:00:00");
        File newer = photo(album, "YDXJ0003.jpg", "2023-11-16 10:00:00");
        MainActivity main = openMain();
        LocalAlbumFragment tab = albumTab(main);
        GridView grid = allPage(tab);
        waitFor(() -> grid.getAdapter().getCount() == 2);

        // select mode: the bottom menu stands in for the tab bar, its delete button off until a file is checked
        tab.titleBar.findViewById(R.id.tvRightTitle).performClick();
        View delete = main.bottomMenu.findViewById(R.id.middleButton);
        assertEquals(View.VISIBLE, main.bottomMenu.getVisibility());
        assertEquals(View.INVISIBLE, main.tabLayout.getVisibility());
        assertFalse(delete.isEnabled());
        // Newest first puts YDXJ0003 at position 0, so the click at position 1 checks the older
        // file; the assertions below show only that one is deleted.
        grid.performItemClick(null, 1, 1);
        assertTrue(delete.isEnabled());

        // The confirm helper clicks delete and accepts the dialog that appears.
        CameraAlbumTestSupport.confirm(main, delete);
        waitFor(() -> main.bottomMenu.getVisibility() == View.GONE);
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(View.VISIBLE, main.tabLayout.getVisibility());
        // Deleting leaves select mode, so the bottom menu goes, the tab bar comes back, and the
        // grid drops to one entry.
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void theSpinnerGoesOnceTheAlbumIsListed() throws Exception {
        photo(album, "YDXJ0001.jpg", "2023-11-14 10:00:00");
        LocalAlbumFragment tab = albumTab(openMain());
        GridView grid = allPage(tab);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        // Once the single photo is listed, the tab's progress bar must be GONE, not just
        // invisible.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void listsByDayNewestFirstAndFilters() throws Exception {
        photo(album, "YDXJ0001.jpg", "2023-11-14 10:00:00");
        CameraAlbumTestSupport.file(album, "YDXJ0002.mp4", 10, "2023-11-16 10:00:00");
        photo(album, "YDXJ0003.jpg", "2023-11-16 10:10:00");
        final List<String> calls = new ArrayList<>();
        // A dynamic proxy stands in for the grid view and records only the names of the methods
        // the presenter calls; each call returns null.
        MediaGridView view = (MediaGridView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{MediaGridView.class},
                (p, m, a) -> { calls.add(m.getName()); return null; });
        LocalAlbumPresenter presenter = new LocalAlbumPresenter();
        presenter.attach(view, RuntimeEnvironment.getApplication());
        presenter.loadMedia(true, true, null);
        // refreshGrid is the sign that loading has ended, so allMedia can be read after it.
        waitFor(() -> calls.contains("refreshGrid"));

        List<LocalMediaInfo> all = LocalAlbumPresenter.allMedia;
        // Newest first by time: YDXJ0003 (11-16 10:10), then the MP4 (11-16 10:00), then YDXJ0001
        // (11-14).
        assertEquals(3, all.size());
        assertEquals("YDXJ0003.jpg", all.get(0).fileName);
        assertEquals("YDXJ0001.jpg", all.get(2).fileName);
        assertEquals(LocalMediaInfo.TYPE_VIDEO, all.get(1).type);
        // Both 11-16 files share a header id, and the 11-14 file's id is smaller, so a later day
        // gets a larger id.
        assertEquals(all.get(0).headerId, all.get(1).headerId);
        assertTrue(all.get(2).headerId < all.get(1).headerId);
        // Choosing the photo filter rebuilds displayMedia from allMedia right away, keeping the
        // two JPEGs and dropping the video.
        presenter.setShowType(LocalAlbumPresenter.ShowType.PHOTO);
        assertEquals(2, LocalAlbumPresenter.displayMedia.size());
    }

    @Test
    public void importPicksPhonePhotosAndReturnsThem() throws Exception {
        // Phone photos are placed in DCIM/Camera on external storage, outside the app's album
        // folder.
        File dcim = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File first = photo(dcim, "IMG_1.jpg", "2023-11-14 10:00:00");
        photo(dcim, "IMG_2.jpg", "2023-11-16 10:00:00");

        // IMPORT_ALBUM_ISVIDEO false opens the picker on photos.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumImportActivity.class).putExtra("IMPORT_ALBUM_ISVIDEO", false);
        AlbumImportActivity activity = Robolectric.buildActivity(AlbumImportActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gvPhotoList);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The picker lists newest first too, so IMG_2 (11-16) is item 0.
        assertEquals("IMG_2.jpg", ((MediaInfoUtil.FileInfo) grid.getAdapter().getItem(0)).fileName);

        // Confirming with nothing checked must leave the picker open.
        activity.findViewById(R.id.tvRightTitle).performClick();
        assertFalse("nothing chosen yet", activity.isFinishing());
        // The view for position 1 (IMG_1, the older one) is built and its check overlay clicked to
        // choose it.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.flChecked).performClick();
        activity.findViewById(R.id.tvRightTitle).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen files come back as a serializable list under IMPORT_ALBUM_DATA, and its first
        // entry is IMG_1's path.
        List<?> picked = (List<?>) shadowOf(activity).getResultIntent().getSerializableExtra("IMPORT_ALBUM_DATA");
        assertEquals(first.getPath(), ((MediaInfoUtil.FileInfo) picked.get(0)).filePath);
    }

    @Test
    public void phonePhotosImportedWithAPngAmongThemAreListed() throws Exception {
        File dcim = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The folder is made by hand because the PNG is written directly, not through the photo
        // helper that also sets a date.
        dcim.mkdirs();
        File png = new File(dcim, "IMG_1.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        File jpg = photo(dcim, "IMG_2.jpg", "2023-11-16 10:00:00");
        LocalAlbumFragment tab = albumTab(openMain());
        GridView grid = allPage(tab);
        // The grid is checked only after the spinner is GONE, so the first listing is done before
        // the import result arrives.
        waitFor(() -> tab.getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE);

        // the import screen's result, the PNG picked first
        ArrayList<MediaInfoUtil.FileInfo> picked = new ArrayList<>();
        for (File f : new File[]{png, jpg}) {
            MediaInfoUtil.FileInfo info = new MediaInfoUtil.FileInfo();
            info.fileName = f.getName();
            info.filePath = f.getPath();
            picked.add(info);
        }
        // The picker's result is handed straight to the fragment with request code 119 and
        // RESULT_OK, with no picker screen opened.
        tab.onActivityResult(119, Activity.RESULT_OK, new Intent().putExtra("IMPORT_ALBUM_DATA", picked));
        waitFor(() -> grid.getAdapter().getCount() == 1);
        // After the import, only IMG_2.jpg is listed; the PNG picked with it does not show in the
        // grid.
        assertEquals("IMG_2.jpg", LocalAlbumPresenter.displayMedia.get(0).fileName);
    }

    @Test
    public void aTappedPhotoIsViewedAndDeleted() throws Exception {
        File photo = photo(album, "YDXJ0001.jpg", "2023-11-14 10:00:00");
        MainActivity main = openMain();
        GridView grid = allPage(albumTab(main));
        waitFor(() -> grid.getAdapter().getCount() == 1);
        // Tapping the only photo records an intent for LocalMediaShowActivity, which is then
        // opened from that intent.
        grid.performItemClick(null, 0, 0);
        Intent show = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalMediaShowActivity.class.getName(), show.getComponent().getClassName());
        LocalMediaShowActivity viewer = Robolectric.buildActivity(LocalMediaShowActivity.class, show).setup().get();
        CameraAlbumTestSupport.confirm(viewer, viewer.findViewById(R.id.imgDelete));
        // The file is removed asynchronously after the delete is confirmed, so the test waits for
        // it to go before checking that the album grid is empty.
        waitFor(() -> !photo.exists());
        assertEquals(0, grid.getAdapter().getCount());
    }
}
