/*
 * Describes how a clip uses its media file: either untouched (empty) or as a cropped time range
 * played at a given speed. Callers read a segment only through visit, which hands the stored
 * values and an extra argument to the matching SegmentVisitor method and returns its result.
 */
package com.priberex.videoeditorui.external.album;

import android.graphics.Rect;

public abstract class ClipSegment {
  /**
   * The private constructor leaves the two nested classes as the only possible subclasses, so a
   * visitor never meets another kind of segment.
   */
  private ClipSegment() {
  }

  private static class EmptySegment extends ClipSegment {
    private static final EmptySegment INSTANCE = new EmptySegment();

    private EmptySegment() {
    }

    @Override
    public <P, R> R visit(P arg, SegmentVisitor<P, R> visitor) {
      return visitor.visitEmpty(arg);
    }
  }

  /**
   * Returns one shared instance, so every empty segment is the same object.
   */
  public static ClipSegment empty() {
    return EmptySegment.INSTANCE;
  }

  private static class RangeSegment extends ClipSegment {
    private final Rect rect;
    private final long startMs;
    private final long endMs;
    private final float speed;

    private RangeSegment(Rect rect, long startMs, long endMs, float speed) {
      this.rect = rect;
      this.startMs = startMs;
      this.endMs = endMs;
      this.speed = speed;
    }

    @Override
    public <P, R> R visit(P arg, SegmentVisitor<P, R> visitor) {
      return visitor.visitRange(rect, startMs, endMs, speed, arg);
    }
  }

  public static ClipSegment of(Rect crop, long startMs, long endMs, float speed) {
    return new RangeSegment(crop, startMs, endMs, speed);
  }

  public abstract <P, R> R visit(P arg, SegmentVisitor<P, R> visitor);

  interface SegmentVisitor<P, R> {
    R visitRange(Rect crop, long startMs, long endMs, float speed, P arg);

    R visitEmpty(P arg);
  }
}
