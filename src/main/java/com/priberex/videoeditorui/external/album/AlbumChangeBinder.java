/*
 * Adapts an AlbumActivity into an RxJava Action1: bind wraps the activity in a private observer.
 * Each indexed clip-and-file change that observer receives is passed straight to the activity's
 * launchClipEditor.
 */
package com.priberex.videoeditorui.external.album;

import android.support.v4.util.Pair;

import com.norvavan.video.util.IndexedValue;

import rx.functions.Action1;

public final class AlbumChangeBinder {

  public static Action1<IndexedValue<Pair<ClipSegment, MediaFile>>> bind(AlbumActivity activity) {
    return new AlbumChangeObserver(activity);
  }

  private static final class AlbumChangeObserver
      implements Action1<IndexedValue<Pair<ClipSegment, MediaFile>>> {
    private final AlbumActivity activity;

    private AlbumChangeObserver(AlbumActivity activity) {
      this.activity = activity;
    }

    @Override
    public void call(IndexedValue<Pair<ClipSegment, MediaFile>> change) {
      activity.launchClipEditor(change);
    }

  }
}
