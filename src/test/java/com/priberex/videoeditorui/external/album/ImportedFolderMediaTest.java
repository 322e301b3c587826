package com.priberex.videoeditorui.external.album;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.priberex.videoeditorui.realm.ImportMediaLoaders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.realm.ImportMedia;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;

/** The album picker's imported folders: a folder kept in the store lists its clips from the media store. */
@RunWith(RobolectricTestRunner.class)
public class ImportedFolderMediaTest {

    /** The device's media store: one video and one picture under /sdcard/Imported, one video elsewhere. */
    public static class MediaProvider extends ContentProvider {
        static String lastPrefix;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            lastPrefix = args == null ? null : args[0];
            MatrixCursor cursor = new MatrixCursor(projection);
            boolean video = uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            Object[][] rows = video
                    ? new Object[][]{{"a.mp4", "/sdcard/Imported/a.mp4", 100L, 1, 2048L, 1920, 1080, 5000L},
                    {"b.mp4", "/sdcard/DCIM/b.mp4", 100L, 2, 2048L, 1920, 1080, 5000L}}
                    : new Object[][]{{"c.JPG", "/sdcard/Imported/c.JPG", 100L, 3, 512L, 640, 480}};
            for (Object[] row : rows) {
                if (args == null || ((String) row[1]).startsWith(args[0].replace("%", ""))) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void importedFolderListsItsClipsStampedWithTheImportTime() {
        Context context = RuntimeEnvironment.getApplication();
        Realm.init(context);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ImportMedia.MediaStore2 store = new ImportMedia.MediaStore2();
        store.add(new ImportMedia("/sdcard/Imported", 1234L));
        ImportMedia saved = store.findAll().get(0);

        List<MediaFile> files = ImportMediaLoaders.create(context).call(saved);

        assertEquals("/sdcard/Imported%", MediaProvider.lastPrefix);
        assertEquals(2, files.size());
        assertEquals("/sdcard/Imported/a.mp4", files.get(0).getPath());
        assertEquals(MediaFile.Type.Video, files.get(0).getType());
        assertEquals(1234L, files.get(0).getDateAdded());
        assertEquals(1920, files.get(0).getDimensions().width());
        assertEquals(MediaFile.Type.Image, files.get(1).getType());
        assertEquals(0L, files.get(1).getDuration());
        store.close();
    }
}
