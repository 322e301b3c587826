/*
 * Holds an integer ratio exactly as given, without reducing it.
 */
package com.norvavan.video.util;

public class AspectRatio {
  final int numerator;
  final int denominator;

  public AspectRatio(int numerator, int denominator) {
    this.numerator = numerator;
    this.denominator = denominator;
  }

  public double ratio() {
    // Floating division, so 16:9 gives about 1.778.
    return ((double) numerator) / denominator;
  }

  @Override
  public boolean equals(Object o) {
    // Compares the raw numbers, so 16:9 and 32:18 are not equal.
    return o != null
        && (this == o
        || (o instanceof AspectRatio
        && this.numerator == ((AspectRatio) o).numerator
        && this.denominator == ((AspectRatio) o).denominator));
  }

  @Override
  public int hashCode() {
    // Example: 16:9 hashes to 16 * 31 + 9 = 505.
    int result = numerator * 31;
    result += denominator;
    return result;
  }
}
