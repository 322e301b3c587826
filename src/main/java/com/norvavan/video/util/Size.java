/*
 * Immutable integer width-and-height pair used for frame and view geometry. It builds Rects at a
 * corner or a centre, scales itself with rounding, compares with other sizes to get fit or fill
 * factors, and turns a destination rectangle into an AnimatedTransform in units of that rectangle.
 * Many methods are aliases of one another. Equality and hashing are based on the values, so sizes
 * work as map keys.
 */
package com.norvavan.video.util;

import android.graphics.Point;
import android.graphics.Rect;

import com.norvavan.video.anim.AnimatedTransform;
import com.norvavan.video.render.ClipBoundsTransform;

import rx.functions.Func1;

public final class Size {
  public static final Size ZERO = new Size(0, 0);
  public static final Size ONE = new Size(1, 1);
  /**
   * DEFAULT and EMPTY are the same instance as ZERO, so identity comparisons between them hold.
   */
  public static final Size DEFAULT = ZERO;
  public static final Size EMPTY = ZERO;
  public static final Size UNIT = ONE;

  /**
   * Func1 adapters so rx operators can map a stream of sizes to their widths or heights.
   */
  public static final Func1<Size, Integer> WIDTH_FUNC = new Func1<Size, Integer>() {
    @Override public Integer call(Size size) {
      return size.getWidth();
    }
  };

  public static final Func1<Size, Integer> widthExtractor = WIDTH_FUNC;

  public static final Func1<Size, Integer> HEIGHT_FUNC = new Func1<Size, Integer>() {
    @Override public Integer call(Size size) {
      return size.getHeight();
    }
  };

  private final int width;
  private final int height;

  public Size(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int width() {
    return getWidth();
  }

  public int height() {
    return getHeight();
  }

  public int getWidth() {
    return width;
  }

  /**
   * Rect's right and bottom edges are exclusive. For example, 100x50 at (10,20) gives
   * (10,20,110,70).
   */
  public Rect rectAt(Point origin) {
    return new Rect(origin.x,
        origin.y,
        origin.x + getWidth(),
        origin.y + getHeight());
  }

  public AnimatedTransform toAnimator(Rect destRect) {
    return toAnimator(destRect, 0f);
  }

  /**
   * The offset is the centre difference divided by destRect's size, with y taken in the opposite
   * order, which flips its axis. For this=200x100 and dest=(0,0,100,100): offset x = (100-50)/100
   * = 0.5, y = (50-50)/100 = 0, and scale = (100/200, 100/100) = (0.5, 1).
   */
  public AnimatedTransform toAnimator(Rect destRect, float destY) {
    return new AnimatedTransform(
        1f,
        new float[] {
            (float) (center().x - destRect.centerX()) / destRect.width(),
            (float) (destRect.centerY() - center().y) / destRect.height()
        },
        new float[] {
            (float) destRect.width() / getWidth(),
            (float) destRect.height() / getHeight()
        },
        destY,
        new float[] { 0.5f, 0.5f });
  }

  /**
   * The whole frame, moved, scaled and rotated so that destRect fills the output.
   */
  public ClipBoundsTransform.Builder cropTransform(Rect destRect, float rotation) {
    return new ClipBoundsTransform.Builder(GLESUtils.unitRect(), toAnimator(destRect, rotation));
  }

  public Size scale(float scale) {
    return scaleXY(scale, scale);
  }

  public Size scaleXY(float scaleX, float scaleY) {
    // Each side is rounded on its own. For example, 101x51 at 0.5 gives 50.5→51 and 25.5→26, so
    // 51x26.
    return new Size(Math.round(width * scaleX), Math.round(height * scaleY));
  }

  public Size withHeight(int h) {
    // Multiplies before dividing to keep precision. 1920x1080 at height 720 gives 1920*720/1080 =
    // 1280, so 1280x720. A height of 0 throws ArithmeticException.
    return new Size(width * h / height, h);
  }

  public float[] ratioTo(Size size) {
    // The ratio is the other size over this one; scaleRelativeTo gives the inverse.
    return new float[] {
        (float) size.getWidth() / getWidth(),
        (float) size.getHeight() / getHeight(),
    };
  }

  public float minScaleTo(Size dest) {
    Logger.logError("minScale", "another = " + dest);
    // The smaller factor makes this size fit inside dest. For example, 1920x1080 into 1280x1280
    // gives min(0.667, 1.185) = 0.667.
    return Math.min((float) dest.getWidth() / getWidth(),
        (float) dest.getHeight() / getHeight());
  }

  public int getHeight() {
    return height;
  }

  public int getItemWidth() {
    return width;
  }

  public int getFrameWidth() {
    return width;
  }

  public int getFrameHeight() {
    return height;
  }

  public Rect rectCenteredAt(Point center) {
    // Half-sizes use integer division, so an odd side loses a pixel. Width 101 gives ±50, so the
    // rect is 100 wide.
    return new Rect(center.x - getWidth() / 2,
        center.y - getHeight() / 2,
        center.x + getWidth() / 2,
        center.y + getHeight() / 2);
  }

  public float maxScaleTo(Size another) {
    // The larger factor makes this size cover another in both dimensions.
    return Math.max((float) another.getWidth() / getWidth(),
        (float) another.getHeight() / getHeight());
  }

  public Point center() {
    return new Point(width / 2, height / 2);
  }

  public Rect originRect() {
    return rectAt(new Point(0, 0));
  }

  public Size scaleToFit(Size dest) {
    // Uses the larger factor, so the result covers dest completely and may overflow it on one
    // side.
    return scale(maxScaleTo(dest));
  }

  public Rect rectScaledTo(Size size) {
    // Scaled to fit inside size, then centred on size's centre, which letterboxes it.
    return scale(minScaleTo(size)).rectCenteredAt(size.center());
  }

  public Size transpose() {
    return new Size(height, width);
  }

  public Size transposed() {
    return transpose();
  }

  public Size swapped() {
    return transpose();
  }

  /**
   * The same shape at the given height.
   */
  public Size scaledTo(int height) {
    return withHeight(height);
  }

  /** The largest size of this shape that fits inside the bounds. */
  public Size fitInside(Size bounds) {
    return scale(minScaleTo(bounds));
  }

  /** Width and height as fractions of the other size's. */
  public float[] scaleRelativeTo(Size other) {
    // This size over other's, the inverse of ratioTo. 50x25 against 100x100 gives (0.5, 0.25).
    return new float[] {(float) width / other.width, (float) height / other.height};
  }

  public Size times(float scale) {
    return scale(scale);
  }

  public Rect toRect() {
    return originRect();
  }

  public Rect toRectAt(Point origin) {
    return rectAt(origin);
  }

  @Override public boolean equals(Object obj) {
    if (obj == null) return false;

    if (this == obj) return true;

    if (obj instanceof Size) {
      Size another = (Size) obj;
      return width == another.width && height == another.height;
    } else {
      return false;
    }
  }

  @Override public int hashCode() {
    // Rotates width by 16 bits and XORs it with height. For example, 1x1 gives 0x10000 ^ 1 =
    // 65537.
    return height ^ (width << 16 | width >>> 16);
  }

  @Override public String toString() {
    // Formats as "1920x1080".
    return width + "x" + height;
  }
}
