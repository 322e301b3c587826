/*
 * Shared callbacks that free resources: one releases a single Releasable, the other drains a whole
 * ResettableSource of them.
 */
package com.norvavan.video.util;

/**
 * Static Action classes.
 */
public class Actions {
  public static final rx.functions.Action1<Releasable> releaseAction =
      new rx.functions.Action1<Releasable>() {
        @Override
        public void call(Releasable r) {
          r.release();
        }
      };

  /**
   * Each value the source currently holds is released before reset() clears the source.
   */
  public static final rx.functions.Action1<ResettableSource<? extends Releasable>> releaseAllAction =
      new rx.functions.Action1<ResettableSource<? extends Releasable>>() {
        @Override
        public void call(ResettableSource<? extends Releasable> bitmaps) {
          bitmaps.subscribeThenReset(releaseAction);
        }
      };
}
