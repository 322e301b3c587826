/*
 * Describes one media store entry and reads such entries from the device's media store. The query
 * methods ask the video, audio or image table for a projection, optionally limited to paths
 * starting with a prefix. readAll turns each row into a MediaFile through ColumnIndices and
 * fromCursor. Values are built through MediaFileBuilder, whose build derives the type from the
 * display name's extension.
 */
package com.priberex.videoeditorui.external.album;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.norvavan.video.util.Size;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public abstract class MediaFile {
    public abstract String getPath();

    public abstract String getDisplayName();

    public abstract Type getType();

    public abstract Size getDimensions();

    public abstract long getDateAdded();

    public abstract int getId();

    public abstract long getSize();

    public abstract long getDuration();

    public abstract MediaFileBuilder toBuilder();

    /**
     * Images and GIFs map to the image table and videos to the video table, with the row id
     * appended; Other falls back to a file URI of the path. Example: a video with id 42 gives the
     * video content URI ending in /42.
     */
    public Uri getUri() {
        switch (getType()) {
            case Image:
            case Gif:
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(getId()));
            case Video:
                return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(getId()));
            default:
                return Uri.fromFile(new File(getPath()));
        }
    }

    private static final class ColumnIndices {
        final int displayNameIndex;
        final int dataIndex;
        final int dateAddedIndex;
        final int idIndex;
        final int sizeIndex;
        final int widthIndex;
        final int heightIndex;
        final int durationIndex;

        /**
         * The five shared columns must be present, or getColumnIndexOrThrow throws
         * IllegalArgumentException.
         */
        private ColumnIndices(Cursor cursor) {
            displayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
            dataIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            dateAddedIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED);
            idIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
            sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
            // width, height and duration are optional columns, so these indices may be -1
            widthIndex = cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH);
            heightIndex = cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT);
            durationIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
        }

        /**
         * Video asks for width, height and duration, images for width and height, and audio for
         * neither, which is why those three indices are optional.
         */
        interface VideoProjection {
            String[] projection = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns._ID, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.Video.VideoColumns.DURATION};
        }

        interface AudioProjection {

            String[] projection = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns._ID, MediaStore.MediaColumns.SIZE};

        }

        interface ImageProjection {

            String[] projection = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns._ID, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};

        }
    }

    /**
     * DATE_ADDED is multiplied by 1000, so 100 becomes 100000. A missing width or height column
     * gives Size.ZERO, and a missing duration column gives 0, as happens for audio and images.
     */
    private static MediaFile fromCursor(Cursor cursor, ColumnIndices indices) {

        return MediaFile.builder()
                .setDisplayName(cursor.getString(indices.displayNameIndex))
                .setPath(cursor.getString(indices.dataIndex))
                .setDateAdded(cursor.getLong(indices.dateAddedIndex) * 1000)
                .setId(cursor.getInt(indices.idIndex))
                .setSize(cursor.getLong(indices.sizeIndex))
                .setDimensions(indices.heightIndex == -1 || indices.widthIndex == -1 ? Size.ZERO : new Size(cursor.getInt(indices.widthIndex), cursor.getInt(indices.heightIndex)))
                .setDuration(indices.durationIndex == -1 ? 0 : cursor.getLong(indices.durationIndex))
                .build();
    }


    /**
     * Videos first, then images, in one immutable list; audio is not included.
     */
    public static List<MediaFile> queryVideosAndImages(Context context, String pathPrefix) {
        return ImmutableList
                .<MediaFile>builder()
                .addAll(queryVideos(context, pathPrefix))
                .addAll(queryImages(context, pathPrefix))
                .build();
    }

    static List<MediaFile> queryVideos(Context context, String pathPrefix) {
        // A null prefix queries the whole table. Otherwise a LIKE on the data path with the prefix
        // plus % keeps paths starting with it, e.g. /storage/Movies. No sort order is requested.
        return readAll(context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ColumnIndices.VideoProjection.projection, pathPrefix == null ? null : MediaStore.MediaColumns.DATA + " like ?", pathPrefix == null ? null : new String[]{pathPrefix + "%"}, null));
    }

    public static List<MediaFile> queryAudio(Context context, String pathPrefix) {
        // Same prefix filter as queryVideos, applied to the audio table, whose rows carry no
        // dimensions or duration.
        return readAll(context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ColumnIndices.AudioProjection.projection, pathPrefix == null ? null : MediaStore.MediaColumns.DATA + "  like ?", pathPrefix == null ? null : new String[]{pathPrefix + "%"}, null));
    }

    private static List<MediaFile> queryImages(Context context, String pathPrefix) {
        return readAll(context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ColumnIndices.ImageProjection.projection, pathPrefix == null ? null : MediaStore.MediaColumns.DATA + "  like ?", pathPrefix == null ? null : new String[]{pathPrefix + "%"}, null));
    }

    /**
     * Every row of cursor, which is closed after; a null cursor yields an empty list.
     */
    private static List<MediaFile> readAll(Cursor cursor) {
        if (cursor == null) {
            return Collections.emptyList();
        }
        try {
            ColumnIndices columnIndices = new ColumnIndices(cursor);
            List<MediaFile> res = new LinkedList<>();
            while (cursor.moveToNext()) {
                res.add(fromCursor(cursor, columnIndices));
            }
            return res;
        } finally {
            cursor.close();
        }
    }

    /**
     * Duration starts at 0, so callers need not set it.
     */
    public static MediaFileBuilder builder() {
        return new MediaFileValue.Builder().setDuration(0);
    }

    /**
     * Extensions are upper case because fromFileName upper-cases before lookup. Other has none and
     * serves as the fallback.
     */
    public enum Type {
        Image("JPG", "JPEG", "PNG", "BMP"),
        Video("MP4", "MOV", "3GP"),
        Gif("GIF", "APNG"),
        Other;
        private final ImmutableSet<String> extensions;

        Type(String... extensions) {
            this.extensions = ImmutableSet.copyOf(extensions);
        }

        /**
         * Checks types in declaration order and returns the first whose set holds the extension.
         * Example: clip.mov gives MOV, hence Video; photo.webp or a name without an extension
         * gives Other.
         */
        public static Type fromFileName(String fileName) {
            final String extension = FilenameUtils.getExtension(fileName).toUpperCase();
            for (Type t : values()) {
                if (t.extensions.contains(extension))
                    return t;
            }
            return Other;
        }
    }

    public abstract static class MediaFileBuilder {
        public abstract MediaFileBuilder setId(int id);

        public abstract MediaFileBuilder setDateAdded(long dateAdded);

        abstract MediaFileBuilder setDuration(long duration);

        abstract MediaFileBuilder setDimensions(Size dimensions);

        abstract MediaFileBuilder setType(Type type);

        public abstract MediaFileBuilder setDisplayName(String displayName);

        abstract String getDisplayName();

        public abstract MediaFileBuilder setSize(long size);

        abstract MediaFile buildInternal();

        public abstract MediaFileBuilder setPath(String path);

        /**
         * Type is recomputed from the display name here, overwriting any type set earlier, so the
         * display name must be set before build.
         */
        public MediaFile build() {
            return setType(Type.fromFileName(getDisplayName()))
                    .buildInternal();
        }
    }
}
