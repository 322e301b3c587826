/*
 * Writes messages to the Android log; only the error priority is exposed.
 */
package com.norvavan.video.util;

import android.util.Log;

public class Logger {
  private static int println(int priority, String tag, String msg) {
    return Log.println(priority, tag, msg);
  }

  public static int logError(String tag, String msg) {
    return println(Log.ERROR, tag, msg);
  }
}
