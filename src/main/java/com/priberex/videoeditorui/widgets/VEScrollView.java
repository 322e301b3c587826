/*
 * Vertical ScrollView that forwards each scroll change to an optional OnScrollListener after the
 * base class has handled it.
 */
package com.priberex.videoeditorui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class VEScrollView extends ScrollView {

  /**
   * InterceptingHSV shares this listener type. It receives the view, the new horizontal and
   * vertical scroll positions, then the previous ones, exactly as onScrollChanged passes them.
   */
  public interface OnScrollListener {

    public void onScrolled(View view, int dx, int dy, int mdx, int mdy);
  }

  private OnScrollListener scrollListener;

  public VEScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VEScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (scrollListener != null) {
      scrollListener.onScrolled(this, l, t, oldl, oldt);
    }
  }
}
