package com.priberex.videoeditorui.external.album;

import android.support.v4.util.Pair;

import com.norvavan.video.util.IndexedValue;

import rx.a.b;

/**
 * Turns each queue change into a clip editor launch for that position and pair. The activity is
 * held strongly.
 */
public final class AlbumChangeBinder {

  public static b<IndexedValue<Pair<ClipSegment, MediaFile>>> bind(AlbumActivity activity) {
    return new AlbumChangeObserver(activity);
  }

  private static final class AlbumChangeObserver
      implements b<IndexedValue<Pair<ClipSegment, MediaFile>>> {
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
