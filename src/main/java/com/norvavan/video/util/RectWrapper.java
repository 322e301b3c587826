/*
 * Wraps an Android Rect with helpers that shift it and scale its edges to fractions of given
 * dimensions.
 */
package com.norvavan.video.util;

import android.graphics.Rect;

public class RectWrapper {
  public final Rect rect;

  private RectWrapper(Rect rect) {
    this.rect = rect;
  }

  public static RectWrapper of(Rect rect) {
    return new RectWrapper(rect);
  }

  public RectWrapper offset(int dx, int dy) {
    return of(new Rect(rect.left + dx, rect.top + dy, rect.right + dx, rect.bottom + dy));
  }

  /**
   * x edges are divided by dim1 and y edges by dim2: left 50 and right 150 in width 200 give 0.25
   * and 0.75.
   */
  public float[] normalized(float dim1, float dim2) {
    return new float[] {
        rect.left / dim1,
        rect.top / dim2,
        rect.right / dim1,
        rect.bottom / dim2
    };
  }

  public float[] normalized(Size dims) {
    return normalized((float) dims.width(), (float) dims.height());
  }
}
