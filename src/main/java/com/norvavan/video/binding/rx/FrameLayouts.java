/*
 * Supplies a shared mapper from a scroll-change event to the horizontal scroll offset as a
 * fraction of the first child's width.
 */
package com.norvavan.video.binding.rx;

import android.view.ViewGroup;

public class FrameLayouts {

  public static final rx.functions.Func1<com.jakewharton.rxbinding.view.ViewScrollChangeEvent, Double> xRatioMapper =
          ScrollChangeToXRatio.Instance;

  private enum ScrollChangeToXRatio implements rx.functions.Func1<com.jakewharton.rxbinding.view.ViewScrollChangeEvent, Double> {

    Instance;

    @Override
    public Double call(com.jakewharton.rxbinding.view.ViewScrollChangeEvent event) {
      // Example: scrollX 300 over a child 1200 wide gives 0.25. A zero-width child gives NaN or
      // Infinity, which NumberFilters can drop or replace.
      return (double)event.scrollX() / ((ViewGroup)event.view()).getChildAt(0).getWidth();
    }

  };

}
