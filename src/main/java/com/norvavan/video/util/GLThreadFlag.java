package com.norvavan.video.util;

import android.os.Looper;

/**
 * GL objects are made and used on the GL thread (GLSurfaceView's or the encoder's render
 * thread), never on the UI thread.
 */
public final class GLThreadFlag {

  private GLThreadFlag() {
  }

  public static void checkOnGlThread() {
    Checks.checkMessage(Looper.myLooper() != Looper.getMainLooper(), "GL call off the GL thread");
  }
}
