/*
 * Checks that ImportMediaLoaders lists, for a folder saved as an ImportMedia record in the Realm
 * store, the media files found in that folder through MediaStoreStandIn. Files outside the folder
 * are left out, and each listed file carries the time saved with the record rather than a date of
 * its own.
 */
package com.priberex.videoeditorui.external.album;

import android.content.Context;
import android.os.Environment;

import com.priberex.videoeditorui.EditorExportTest;
import com.priberex.videoeditorui.realm.ImportMediaLoaders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import io.realm.ImportMedia;
import io.realm.Realm;
import stubs.camera.MediaStoreStandIn;

import static org.junit.Assert.assertEquals;

/** The album picker's imported folders: a folder kept in the store lists its clips from the media store. */
@RunWith(RobolectricTestRunner.class)
public class ImportedFolderMediaTest {

    @Test
    public void importedFolderListsItsClipsStampedWithTheImportTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the phone: one video and one picture under Imported, one video elsewhere
        File imported = new File(Environment.getExternalStorageDirectory(), "Imported");
        File elsewhere = new File(Environment.getExternalStorageDirectory(), "DCIM");
        imported.mkdirs();
        elsewhere.mkdirs();
        // There is one video in each folder, so the count of 2 holds only if the DCIM clip is left
        // out.
        EditorExportTest.writeMp4(new File(imported, "a.mp4"), 5, 1920, 1080);
        EditorExportTest.writeMp4(new File(elsewhere, "b.mp4"), 5, 1920, 1080);
        // The picture's extension is upper case, and it must still be listed as an image.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", new File(imported, "c.JPG"));
        MediaStoreStandIn.install();
        // Realm is initialised with the context before the store is opened.
        Realm.init(context);
        ImportMedia.MediaStore2 store = new ImportMedia.MediaStore2();
        store.add(new ImportMedia(imported.getPath(), 1234L));
        // The record is read back from the store, so the loader gets the saved object rather than
        // the one built above.
        ImportMedia saved = store.findAll().get(0);

        List<MediaFile> files = ImportMediaLoaders.create(context).call(saved);

        assertEquals(2, files.size());
        assertEquals(new File(imported, "a.mp4").getPath(), files.get(0).getPath());
        assertEquals(MediaFile.Type.Video, files.get(0).getType());
        // 1234 is the time given to the folder record, not a timestamp of the file itself.
        assertEquals(1234L, files.get(0).getDateAdded());
        assertEquals(1920, files.get(0).getDimensions().width());
        assertEquals(MediaFile.Type.Image, files.get(1).getType());
        // A picture has no playback length, so its duration must be 0.
        assertEquals(0L, files.get(1).getDuration());
        // The store is closed so no Realm instance stays open after the test.
        store.close();
    }
}
