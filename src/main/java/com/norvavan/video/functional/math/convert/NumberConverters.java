/*
 * Rx functions that convert any Number to a Double or an Integer.
 */
package com.norvavan.video.functional.math.convert;

import rx.functions.Func1;

public class NumberConverters {
  public final static Func1<Number, Double> toDouble =
      new Func1<Number, Double>() {
        @Override
        public Double call(Number number) {
          return number.doubleValue();
        }
      };

  /**
   * intValue truncates toward zero for floating values, so 2.7 gives 2 and -2.7 gives -2.
   */
  public final static Func1<Number, Integer> toInteger =
      new Func1<Number, Integer>() {
        @Override
        public Integer call(Number number) {
          return number.intValue();
        }
      };

}
