/*
 * Wraps ImportMediaLoader.loadFiles as an RxJava Func1 that captures a Context. An observable of
 * ImportMedia records can then be mapped straight to lists of media files.
 */
package com.priberex.videoeditorui.realm;

import android.content.Context;

import com.priberex.videoeditorui.external.album.MediaFile;

import io.realm.ImportMedia;

import java.util.List;

import rx.functions.Func1;

public final class ImportMediaLoaders {

    public static Func1<ImportMedia, List<MediaFile>> create(Context context){
        return new ImportMediaLoadFunc(context);
    }

    private static final class ImportMediaLoadFunc implements Func1<ImportMedia, List<MediaFile>> {

        /**
         * The same context is handed to every call for as long as this function is held.
         */
        private final Context context;

        private ImportMediaLoadFunc(Context context) {
            this.context = context;
        }

        @Override
        public List<MediaFile> call(ImportMedia importMedia) {
            return ImportMediaLoader.loadFiles(importMedia, context);
        }
    }

}
