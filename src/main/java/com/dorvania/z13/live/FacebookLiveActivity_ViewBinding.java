/*
 * Fills every view field of the live activity by id, checking each type. It wires tvCopy and
 * tvPlay to onCopy and onPlay through debouncing click listeners, each using one view as both
 * field and click target. unbind nulls all the fields, detaches both listeners, and throws if
 * called again.
 */
package com.dorvania.z13.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class FacebookLiveActivity_ViewBinding<T extends FacebookLiveActivity> implements Unbinder {
  protected T target;

  private View copyView;

  private View playView;

  /**
   * target is final so the anonymous click listeners can call its methods.
   */
  public FacebookLiveActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvLiveInfo = Utils.findRequiredViewAsType(source, R.id.tvLiveInfo, "field 'tvLiveInfo'", TextView.class);
    target.llCode = Utils.findRequiredViewAsType(source, R.id.llCode, "field 'llCode'", LinearLayout.class);
    // The view is fetched untyped and then passed to castView. This is because the same view
    // serves as the click source and, after castView checks its type, fills the typed field.
    view = Utils.findRequiredView(source, R.id.tvCopy, "field 'tvCopy' and method 'onCopy'");
    target.tvCopy = Utils.castView(view, R.id.tvCopy, "field 'tvCopy'", TextView.class);
    copyView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap copies only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCopy();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPlay, "field 'tvPlay' and method 'onPlay'");
    target.tvPlay = Utils.castView(view, R.id.tvPlay, "field 'tvPlay'", TextView.class);
    playView = view;
    // The same pattern as for tvCopy: one lookup supplies both the tvPlay field and the onPlay
    // click source.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlay();
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, com.xiaomi.xy.sportscamera.R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivImage = null;
    target.tvLiveInfo = null;
    target.llCode = null;
    target.tvCopy = null;
    target.tvPlay = null;
    target.titleBar = null;
    target.progress_bar = null;

    // Removing the listeners stops the views from holding a reference to the target after unbind.
    copyView.setOnClickListener(null);
    copyView = null;
    playView.setOnClickListener(null);
    playView = null;

    // With target cleared, a second unbind hits the null check above and throws.
    this.target = null;
  }
}
