/*
 * getMediaFiles, which scan simply calls, lists one folder and sorts the files newest first. It
 * keeps regular files with a video extension (mp4, mov) or an image extension (jpg, jpeg, png,
 * gif). It fills each entry's dimensions from the image header or from the video's metadata.
 */
package com.dorvania.z13.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists the media files (mp4, jpg, gif ...) of one folder on disk with their sizes and
 * dimensions, newest first.
 */
public class MediaScanner {

    /**
     * One media file. name/path and fileName/filePath carry the same values (callers use both
     * names).
     */
    public static class MediaFileInfo {
        public int id;
        public String name;
        public String path;
        public String fileName;
        public String filePath;
        public long time;
        public long size;
        public int width;
        public int height;
    }

    public static List<MediaFileInfo> scan(Context context, String dirPath) {
        return getMediaFiles(context, dirPath);
    }

    public static List<MediaFileInfo> getMediaFiles(Context context, String dirPath) {
        List<MediaFileInfo> list = new ArrayList<>();
        // listFiles gives null for a missing or unreadable folder, which yields an empty list.
        File[] files = new File(dirPath).listFiles();
        if (files == null)
            return list;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a puts the larger lastModified first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        // Ids run from 1 over kept files only, in sorted order. For example, clip.mp4, notes.txt
        // and a.jpg get 1, none and 2.
        int id = 0;
        for (File file : files) {
            String ext = extension(file.getName());
            boolean video = ext.equals("mp4") || ext.equals("mov");
            boolean image = ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif");
            // Directories are skipped even when they are named like media files.
            if (!file.isFile() || !(video || image))
                continue;
            MediaFileInfo info = new MediaFileInfo();
            info.id = ++id;
            info.name = info.fileName = file.getName();
            info.path = info.filePath = file.getAbsolutePath();
            info.time = file.lastModified();
            info.size = file.length();
            if (image) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes only the header, so no pixels are loaded. An image that cannot be
                // decoded leaves -1 in both sizes.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(info.path, options);
                info.width = options.outWidth;
                info.height = options.outHeight;
            } else {
                readVideoSize(info);
            }
            list.add(info);
        }
        return list;
    }

    /**
     * Width and height stay 0 when the metadata is missing or the file cannot be read. Catching
     * RuntimeException also covers a value that is not a number.
     */
    private static void readVideoSize(MediaFileInfo info) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(info.path);
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (w != null && h != null) {
                info.width = Integer.parseInt(w);
                info.height = Integer.parseInt(h);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Releases the retriever's native resources whether or not the read succeeded.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        // Uses the last dot only and lower-cases the result. "Clip.MP4" gives "mp4" and "a.tar.gz"
        // gives "gz". A name with no dot gets no extension, so its file is skipped.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }
}
