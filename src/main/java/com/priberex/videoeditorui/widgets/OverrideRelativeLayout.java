/*
 * Lets a caller pin a RelativeLayout to a fixed pixel size. Once a Size is supplied, each measure
 * pass ignores the parent's specs and measures at exactly that width and height. With no Size it
 * measures normally.
 */
package com.priberex.videoeditorui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.norvavan.video.util.Size;

public class OverrideRelativeLayout extends RelativeLayout {

  private Size sizeProvider;

  public OverrideRelativeLayout(Context context) {
    super(context);
  }

  public OverrideRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public OverrideRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public OverrideRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public void setSizeProvider(Size value) {
    sizeProvider = value;
    // Without requestLayout the old measurement would stay until something else triggered a layout
    // pass.
    requestLayout();
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (sizeProvider == null) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {
      // For example, a Size of 320x240 yields specs of EXACTLY 320 and EXACTLY 240, whatever the
      // parent offered.
      super.onMeasure(
          MeasureSpec.makeMeasureSpec(sizeProvider.getWidth(), MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(sizeProvider.getHeight(), MeasureSpec.EXACTLY));
    }
  }
}
