/*
 * Runtime checks that throw unchecked exceptions: a plain RuntimeException for nulls and failed
 * invariants, and IllegalStateException for calls off the main thread.
 */
package com.norvavan.video.util;

public class Preconditions {
  public static <T> T requireNonNull(T obj) {
    if (obj == null) {
      throw new RuntimeException("null");
    }
    return obj;
  }

  /** Throws unless called on the main (UI) thread. */
  public static void checkUiThread() {
    if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
      throw new IllegalStateException("Must be called from the main thread");
    }
  }

  public static void fail(String msg) {
    throw new RuntimeException(msg);
  }

  public static void check(boolean invariant) {
    checkMessage(invariant, "assertion failed");
  }

  public static void checkMessage(boolean invariant, String msg) {
    if (!invariant) {
      fail(msg);
    }
  }

  /**
   * Stops at the first null argument, and the message does not say which one it was.
   */
  public static void requireAllNonNull(Object... objs) {
    for (Object o : objs) {
      requireNonNull(o);
    }
  }

  /**
   * False for both infinities and NaN; any other float, including zero, is finite.
   */
  public static boolean isFinite(float d) {
    return !Float.isInfinite(d) && !Float.isNaN(d);
  }
}
