/*
 * Wraps a Context in an RxJava Func1 that maps a directory path to the list of videos and images
 * that MediaFile.queryVideosAndImages returns for it.
 */
package com.priberex.videoeditorui.external.album;

import android.content.Context;

import java.util.List;

import rx.functions.Func1;

public final class MediaQueryFactory {

  public static Func1<String, List<MediaFile>> createQuery(Context context) {
    return new DirectoryQuery(context);
  }

  private static final class DirectoryQuery implements Func1<String, List<MediaFile>> {
    private final Context context;

    private DirectoryQuery(Context context) {
      this.context = context;
    }

    @Override
    public List<MediaFile> call(String directory) {
      return MediaFile.queryVideosAndImages(context, directory);
    }
  }
}
