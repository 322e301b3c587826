/*
 * Rx functions for double arithmetic, clamping and minutes-and-seconds formatting.
 */
package com.norvavan.video.functional.math.operator;

import java.util.Locale;

import rx.functions.Func1;
import rx.functions.Func2;

public class Doubles {
  /**
   * Operands are unboxed, so a null argument throws NullPointerException; division by zero follows
   * double rules and yields infinity or NaN.
   */
  public final static Func2<Double, Double, Double> divide =
      new Func2<Double, Double, Double>() {
        @Override
        public Double call(Double a, Double b) {
          return a / b;
        }
      },
  multiply = new Func2<Double, Double, Double>() {
    @Override
    public Double call(Double a, Double b) {
      return a * b;
    }
  },
  subtract = new Func2<Double, Double, Double>() {
    @Override
    public Double call(Double a, Double b) {
      return a - b;
    }
  },
  add = new Func2<Double, Double, Double>() {
    @Override
    public Double call(Double a, Double b) {
      return a + b;
    }
  };

  /**
   * For example, clamp(0, 1) maps 1.5 to min(1.5, 1) = 1 and -0.2 to max(-0.2, 0) = 0; when min
   * exceeds max, every input yields min.
   */
  public static Func1<Double, Double> clamp(final double min, final double max)
  {
    return new Func1<Double, Double>() {
      @Override
      public Double call(Double aDouble) {
        return Math.max(Math.min(aDouble, max), min);
      }
    };
  }

  private enum MinSecDisplayable implements Func1<Double, String> {
    Instance;

    @Override
    public String call(Double value) {
      // Rounds to whole seconds before splitting, so 125.4 becomes 125 and is shown as 02:05.
      int secs = (int) Math.round(value);
      return String.format(Locale.getDefault(), "%02d:%02d", secs / 60, secs % 60);
    }
  }

  /**
   * Formats a number of seconds as minutes and seconds ("mm:ss")
   */
  public final static Func1<Double, String> formatMinSec =
      MinSecDisplayable.Instance;
}
