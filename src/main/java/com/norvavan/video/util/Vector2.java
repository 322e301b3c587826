package com.norvavan.video.util;

public class Vector2 {
  public final float x;
  public final float y;

  public Vector2(float x, float y) {
    this.x = x;
    this.y = y;
  }

  private static double dot(Vector2 lhs, Vector2 rhs) {
    return lhs.x * rhs.x + lhs.y * rhs.y;
  }

  /**
   * A zero cross product, as for parallel vectors, counts as negative.
   */
  private static double crossSign(Vector2 lhs, Vector2 rhs) {
    // we only care about the sign of the cross product for 2D vectors, so we don't
    // bother with the full computation of their cross product in 3D, as the x and y components
    // will be zero.
    return lhs.y * rhs.x - lhs.x * rhs.y > 0 ? 1.0 : -1;
  }

  /**
   * Equal vectors return 0 directly, so rounding cannot push the ratio past 1 and make acos return
   * NaN.
   */
  private static double angleBetween(Vector2 lhs, Vector2 rhs) {
    return lhs.equals(rhs)
        ? 0 : Math.acos(dot(lhs, rhs) / (lhs.length() * rhs.length()));
  }

  public double length() {
    return Math.sqrt(x * x + y * y);
  }

  /**
   * Result is in radians. Example: from (1,0) to (0,1) the result is +pi/2.
   */
  public double signedAngleTo(Vector2 other) {
    final double angle = angleBetween(other, this);
    final double sign = crossSign(other, this);
    return angle * sign;
  }

  /**
   * Components are compared with ==, so 0f equals -0f and NaN never matches.
   */
  @Override
  public boolean equals(Object other) {
    if (other instanceof Vector2) {
      return x == ((Vector2) other).x && y == ((Vector2) other).y;
    }
    return super.equals(other);
  }

}
