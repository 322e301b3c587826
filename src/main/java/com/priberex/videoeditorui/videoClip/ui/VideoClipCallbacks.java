package com.priberex.videoeditorui.videoClip.ui;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * @Desp 自动生成的用于解耦的代码
 **/
public final class VideoClipCallbacks {

  /**
   * Adapters that let Rx operators call switchSpeed and onSpeedSwitched on the activity. Each holds a
   * strong reference to it, so an unfinished subscription keeps the activity reachable.
   */
  public static Func1<Float, Boolean> createFloatFunc(VideoClipActivity presenter) {
    return new FloatFuncWrapper(presenter);
  }

  public static Action1<Boolean> createBooleanAction(VideoClipActivity presenter) {
    return new BooleanActionWrapper(presenter);
  }

  private static final class BooleanActionWrapper implements Action1<Boolean> {
    private final VideoClipActivity activity;

    private BooleanActionWrapper(VideoClipActivity activity) {
      this.activity = activity;
    }
    @Override
    public void call(Boolean result) {
      activity.onSpeedSwitched(result);
    }
  }

  private static final class FloatFuncWrapper implements Func1<Float, Boolean> {
    private final VideoClipActivity activity;

    private FloatFuncWrapper(VideoClipActivity activity) {
      this.activity = activity;
    }

    @Override
    public Boolean call(Float speed) {
      return activity.switchSpeed(speed);
    }
  }
}
