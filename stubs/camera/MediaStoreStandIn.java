package stubs.camera;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.TrackBox;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the phone's media store, the "media" content provider with the media scanner's
 * rows (Robolectric's FakeMediaProvider keeps only rows inserted through it, under file names of
 * its own, and lists every kind under each table). Answers content://media/external/{images,video,
 * audio}/media and .../media/ID from the files now under external storage: one row a file of that
 * kind (by its extension) with its path, name, size, times (the file's), the picture's or video's
 * size and the video's length (read with isoparser); the query's selection and order run in SQLite.
 * delete removes the matched files, as the phone's store does; openFile opens a row's file.
 * install() registers it, as the launcher and the tests do.
 */
public class MediaStoreStandIn extends ContentProvider {
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mov");
    private static final List<String> AUDIO = Arrays.asList("aac", "mp3", "m4a", "wav", "ogg");
    private final Map<String, Long> ids = new HashMap<>();

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                    + " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, width INTEGER,"
                    + " height INTEGER, duration INTEGER)");
            scan(db, uri);
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("files");
            if (uri.getPathSegments().size() > 3) {
                builder.appendWhere("_id = ");
                builder.appendWhereEscapeString(uri.getLastPathSegment());
            }
            try (Cursor rows = builder.query(db, projection, selection, args, null, null, sort)) {
                MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
                while (rows.moveToNext()) {
                    Object[] row = new Object[rows.getColumnCount()];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i) : rows.getString(i);
                    }
                    copy.addRow(row);
                }
                return copy;
            }
        } finally {
            db.close();
        }
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        int deleted = 0;
        try (Cursor rows = query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
            while (rows.moveToNext()) {
                deleted += new File(rows.getString(0)).delete() ? 1 : 0;
            }
        }
        return deleted;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** The table holds the files of the URI's kind as they are on disk now. */
    private void scan(SQLiteDatabase db, Uri uri) {
        String table = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        List<String> kind = "images".equals(table) ? IMAGES : "video".equals(table) ? VIDEOS : "audio".equals(table) ? AUDIO : null;
        if (kind != null) {
            scan(db, Environment.getExternalStorageDirectory(), kind, table.equals("images") ? "image/" : table + "/");
        }
    }

    private void scan(SQLiteDatabase db, File dir, List<String> kind, String mimePrefix) {
        File[] files = dir.listFiles();
        Arrays.sort(files == null ? files = new File[0] : files);
        for (File f : files) {
            String name = f.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            if (f.isDirectory()) {
                scan(db, f, kind, mimePrefix);
            } else if (kind.contains(ext)) {
                ContentValues row = new ContentValues();
                Long id = ids.get(f.getPath());
                ids.put(f.getPath(), id = id == null ? ids.size() + 1L : id);
                row.put("_id", id);
                row.put("_data", f.getPath());
                row.put("_display_name", name);
                row.put("title", name.substring(0, name.length() - ext.length() - 1));
                row.put("mime_type", mimePrefix + (ext.equals("jpg") ? "jpeg" : ext));
                row.put("_size", f.length());
                row.put("date_added", f.lastModified() / 1000);
                row.put("date_modified", f.lastModified() / 1000);
                if (mimePrefix.equals("image/")) {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(f.getPath(), bounds);
                    row.put("width", bounds.outWidth);
                    row.put("height", bounds.outHeight);
                } else if (mimePrefix.equals("video/")) {
                    probeVideo(f, row);
                }
                db.insert("files", null, row);
            }
        }
    }

    private static void probeVideo(File f, ContentValues row) {
        byte[] head = new byte[8];
        try (java.io.FileInputStream in = new java.io.FileInputStream(f)) {
            // isoparser reads on and on through what is no MP4: an MP4 opens with its ftyp box
            if (in.read(head) < 8 || !new String(head, 4, 4, java.nio.charset.StandardCharsets.US_ASCII).equals("ftyp")) {
                return;
            }
        } catch (java.io.IOException e) {
            return;
        }
        try (IsoFile iso = new IsoFile(f.getPath())) {
            MovieHeaderBox mvhd = iso.getMovieBox().getMovieHeaderBox();
            row.put("duration", mvhd.getDuration() * 1000 / mvhd.getTimescale());
            for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
                if ("vide".equals(track.getMediaBox().getHandlerBox().getHandlerType())) {
                    row.put("width", (int) track.getTrackHeaderBox().getWidth());
                    row.put("height", (int) track.getTrackHeaderBox().getHeight());
                }
            }
        } catch (Exception e) {
            // not an MP4 that can be read: no length or size, as the phone's scanner leaves it
        }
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
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
