/*
 * Turns an AlbumItemAdapter into an RxJava Action1, so every list of media files emitted to it
 * replaces the adapter's files through setFiles.
 */
package com.priberex.videoeditorui.external.album;

import java.util.List;

import rx.functions.Action1;

public final class AlbumItemBinder {

  public static Action1<List<MediaFile>> bind(AlbumItemAdapter adapter) {
    return new AlbumItemObserver(adapter);
  }

  private static final class AlbumItemObserver implements Action1<List<MediaFile>> {
    private final AlbumItemAdapter adapter;

    private AlbumItemObserver(AlbumItemAdapter adapter) {
      this.adapter = adapter;
    }

    @Override
    public void call(List<MediaFile> files) {
      adapter.setFiles(files);
    }
  }
}
