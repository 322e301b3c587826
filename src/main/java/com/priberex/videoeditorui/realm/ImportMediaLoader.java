/*
 * Loads the video and image files found under an import record's path and stamps each one with
 * that record's time as its date added.
 */
package com.priberex.videoeditorui.realm;

import android.content.Context;

import com.priberex.videoeditorui.external.album.MediaFile;

import io.realm.ImportMedia;

import java.util.ArrayList;
import java.util.List;

public class ImportMediaLoader {

    public static List<MediaFile> loadFiles(ImportMedia media, Context context) {
        List<MediaFile> files = MediaFile.queryVideosAndImages(context, media.realmGet$path());
        List<MediaFile> result = new ArrayList<>(files.size());
        for (MediaFile file : files) {
            // Each file is rebuilt through its builder with dateAdded replaced, so the result
            // keeps the query's order and size; an empty query gives an empty list.
            result.add(file.toBuilder().setDateAdded(media.realmGet$time()).build());
        }
        return result;
    }

}
