package com.norvavan.video.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A handler that keeps a weak reference to an object, preventing potential leaks of the referenced
 * object.
 *
 * @param <A> The type of the associated object.
 */
public abstract class WeakHandler<A> extends Handler {
  /**
   * Only a weak reference, so pending messages do not keep the target alive.
   */
  private final WeakReference<A> ref;

  public WeakHandler(A a) {
    super();
    ref = new WeakReference<A>(a);
  }

  public abstract void onMessage(A a, Message msg);

  /**
   * Messages that arrive after the target was collected are dropped silently.
   */
  @Override
  public final void handleMessage(Message msg) {
    A a = ref.get();
    if (a != null) {
      onMessage(a, msg);
    }
  }
}
