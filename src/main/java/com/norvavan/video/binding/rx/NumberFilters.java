/*
 * Helpers for Double streams that drop or replace NaN and infinite values.
 */
package com.norvavan.video.binding.rx;

public class NumberFilters {

  public static final rx.functions.Func1<Double, Boolean> finiteFilter =

      new rx.functions.Func1<Double, Boolean>() {

        @Override
        public Boolean call(Double input) {
          // A null input throws NullPointerException.
          return !input.isNaN() && !input.isInfinite();
        }

      };

  public static rx.functions.Func1<Double, Double> replaceNonFinite(final double replacement) {

    return new rx.functions.Func1<Double, Double>() {

      @Override
      public Double call(Double value) {
        // Example: with replacement 0, NaN and Infinity both become 0.0, while 0.5 passes
        // unchanged.
        return !value.isNaN() && !value.isInfinite() ? value : replacement;
      }

    };
  }

}
