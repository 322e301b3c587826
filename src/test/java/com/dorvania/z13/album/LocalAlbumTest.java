package com.dorvania.z13.album;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.GridView;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.album.model.LocalMediaInfo;
import com.dorvania.z13.album.presenter.LocalAlbumPresenter;
import com.dorvania.z13.album.view.MediaGridView;
import com.dorvania.z13.util.MediaInfoUtil;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.Constant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.dorvania.z13.album.CameraAlbumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone's own album: the app's album folder listed newest first, by day, filtered, and deleted from. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The phone's media store as the album queries it: one row per file, by path prefix. */
    public static class MediaStoreProvider extends ContentProvider {
        static final List<Map<String, Object>> rows = new ArrayList<>();

        static void add(File f, long addedSeconds, int id) {
            Map<String, Object> row = new HashMap<>();
            row.put("_data", f.getPath());
            row.put("_display_name", f.getName());
            row.put("date_added", addedSeconds);
            row.put("_id", id);
            row.put("video", f.getName().endsWith("mp4"));
            rows.add(row);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            boolean video = uri.getPath().contains("video");
            String prefix = args == null ? "" : args[0].replace("%", "");
            MatrixCursor c = new MatrixCursor(projection);
            for (Map<String, Object> row : rows) {
                if (row.get("video").equals(video) && ((String) row.get("_data")).startsWith(prefix)) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.containsKey(projection[i]) ? row.get(projection[i]) : 0;
                    }
                    c.addRow(values);
                }
            }
            return c;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            rows.removeIf(r -> r.get("_data").equals(args[0]));
            return before - rows.size();
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void listsByDayNewestFirstFiltersAndDeletesChecked() throws Exception {
        File album = new File(tmp.getRoot(), "DCIM/" + Constant.ALBUM_DIR_NAME);
        album.mkdirs();
        Constant.ALBUM_PATH = album.getPath() + "/";
        File older = new File(album, "YDXJ0001.jpg"), video = new File(album, "YDXJ0002.mp4"), newer = new File(album, "YDXJ0003.jpg");
        for (File f : new File[]{older, video, newer}) assertTrue(f.createNewFile());
        MediaStoreProvider.rows.clear();
        MediaStoreProvider.add(older, 1700000000L, 1);        // 2023-11-14
        MediaStoreProvider.add(video, 1700100000L, 2);        // 2023-11-16
        MediaStoreProvider.add(newer, 1700100600L, 3);        // same day, ten minutes on
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        LocalAlbumPresenter.allMedia.clear();

        final List<String> calls = new ArrayList<>();
        MediaGridView view = (MediaGridView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{MediaGridView.class},
                (p, m, a) -> { calls.add(m.getName()); return null; });
        LocalAlbumPresenter presenter = new LocalAlbumPresenter();
        presenter.attach(view, RuntimeEnvironment.getApplication());
        CameraApplication.instance.setAlbumChanged(true);
        presenter.loadMedia(true, true, null);
        waitFor(() -> calls.contains("refreshGrid"));

        List<LocalMediaInfo> all = LocalAlbumPresenter.allMedia;
        assertEquals(3, all.size());
        assertEquals("YDXJ0003.jpg", all.get(0).fileName);
        assertEquals("YDXJ0001.jpg", all.get(2).fileName);
        assertEquals(LocalMediaInfo.TYPE_VIDEO, all.get(1).type);
        assertEquals(all.get(0).headerId, all.get(1).headerId);
        assertTrue(all.get(2).headerId < all.get(1).headerId);

        presenter.setShowType(LocalAlbumPresenter.ShowType.PHOTO);
        assertEquals(2, LocalAlbumPresenter.displayMedia.size());

        assertTrue(presenter.toggleChecked(1));
        assertTrue(presenter.hasChecked());
        presenter.deleteChecked();
        waitFor(() -> calls.contains("showEmptyView"));
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(2, LocalAlbumPresenter.allMedia.size());
        assertEquals(2, MediaStoreProvider.rows.size());
    }

    @Test
    public void importPicksPhonePhotosAndReturnsThem() throws Exception {
        File dcim = tmp.newFolder("Camera");
        File first = new File(dcim, "IMG_1.jpg"), second = new File(dcim, "IMG_2.jpg");
        MediaStoreProvider.rows.clear();
        MediaStoreProvider.add(first, 1700000000L, 7);
        MediaStoreProvider.add(second, 1700100000L, 8);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumImportActivity.class).putExtra("IMPORT_ALBUM_ISVIDEO", false);
        AlbumImportActivity activity = Robolectric.buildActivity(AlbumImportActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gvPhotoList);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("IMG_2.jpg", ((MediaInfoUtil.FileInfo) grid.getAdapter().getItem(0)).fileName);

        activity.findViewById(R.id.tvRightTitle).performClick();
        assertFalse("nothing chosen yet", activity.isFinishing());
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.flChecked).performClick();
        activity.findViewById(R.id.tvRightTitle).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<?> picked = (List<?>) shadowOf(activity).getResultIntent().getSerializableExtra("IMPORT_ALBUM_DATA");
        assertEquals(first.getPath(), ((MediaInfoUtil.FileInfo) picked.get(0)).filePath);
    }

    @Test
    public void theAlbumTabListsThePhonesMediaAndATappedPhotoIsViewedAndDeleted() throws Exception {
        File album = new File(tmp.getRoot(), "DCIM/" + Constant.ALBUM_DIR_NAME);
        album.mkdirs();
        Constant.ALBUM_PATH = album.getPath() + "/";
        File photo = new File(album, "YDXJ0001.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        MediaStoreProvider.rows.clear();
        MediaStoreProvider.add(photo, 1700000000L, 1);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        LocalAlbumPresenter.allMedia.clear();
        CameraApplication.instance.setAlbumChanged(true);
        stubs.community.CommunityServer server = new stubs.community.CommunityServer().start(0);
        com.priberex.common.constants.ResponseCodeChecker.localServerUrl = server.baseUrl();
        try {
            com.dorvania.z13.activity.MainActivity main = Robolectric.buildActivity(com.dorvania.z13.activity.MainActivity.class).setup().get();
            main.selectTab(com.dorvania.z13.activity.MainActivity.TAB_ALBUM);
            GridView[] grid = new GridView[1];
            waitFor(() -> {
                for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (f instanceof LocalAlbumFragment) {
                        for (android.support.v4.app.Fragment page : f.getChildFragmentManager().getFragments()) {
                            // the first page ("all") is the one shown
                            if (page instanceof LocalAlbumClassifyFragment && page.getView() != null && grid[0] == null) grid[0] = page.getView().findViewById(R.id.gvPhotoList);
                        }
                    }
                }
                return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() == 1;
            });
            grid[0].performItemClick(null, 0, 0);
            Intent show = shadowOf(main).getNextStartedActivity();
            assertEquals(LocalMediaShowActivity.class.getName(), show.getComponent().getClassName());
            LocalMediaShowActivity viewer = Robolectric.buildActivity(LocalMediaShowActivity.class, show).setup().get();
            viewer.findViewById(R.id.imgDelete).performClick();
            android.app.DialogFragment dialog = null;
            viewer.getFragmentManager().executePendingTransactions();
            for (android.app.Fragment f : viewer.getFragmentManager().getFragments()) {
                if (f instanceof android.app.DialogFragment) dialog = (android.app.DialogFragment) f;
            }
            dialog.getView().findViewById(R.id.right_button).performClick();
            waitFor(() -> !photo.exists());
            assertTrue(MediaStoreProvider.rows.isEmpty());
        } finally {
            server.stop();
        }
    }
}
