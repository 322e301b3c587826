/*
 * Copies a raw Android resource to a file path, replacing any existing file and creating missing
 * parent directories.
 */
package com.norvavan.video.util;

import android.content.res.Resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceCopier {
  /**
   * 复制原始资源文件到指定路径
   */
  public static void copyRawResource(int resourceId, String path, Resources res) {
    File outFile = new File(path);
    if (outFile.exists()) {
      outFile.delete();
    }
    outFile.getParentFile().mkdirs();
    InputStream in = res.openRawResource(resourceId);
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(outFile);
      byte[] buffer = new byte[1024];
      int length = -1;
      // read returns -1 at end of stream, which ends the loop.
      while ((length = in.read(buffer)) > 0) {
        out.write(buffer, 0, length);
      }
    } catch (IOException e) {
      // A partial copy is removed and the failure is passed on to the caller.
      e.printStackTrace();
      outFile.delete();
      // Wrapped as unchecked so the method needs no throws clause; the partial file has already
      // been deleted.
      throw new RuntimeException(e);
    } finally {
      // Close errors are printed, not rethrown, so a completed copy still returns normally.
      try {
        in.close();
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
