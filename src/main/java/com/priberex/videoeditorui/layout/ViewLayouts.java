/*
 * Static helpers that build a square size from the screen width and climb the view tree to find an
 * ancestor by id.
 */
package com.priberex.videoeditorui.layout;

import android.util.DisplayMetrics;
import android.view.View;

import com.norvavan.video.util.CoreUtils;
import com.norvavan.video.util.Size;

public class ViewLayouts {
  public static Size squareSize(DisplayMetrics metrics) {
    int side;
    // The side is the display width in pixels, so a 1080-pixel-wide screen gives 1080x1080.
    side = metrics.widthPixels;
    return new Size(side, side);
  }

  @SuppressWarnings("unchecked")
  public static <T> T findAncestorById(View view, int ancestorId) {
    // The search starts with the view itself, so a matching view returns itself. It climbs through
    // getParent and returns null once the chain ends without a match.
    while (view != null) {
      if (view.getId() == ancestorId) {
        return (T) view;
      } else {
        view = CoreUtils.cast(View.class, view.getParent());
      }
    }
    return null;
  }
}
