/*
 * Connects a LogUploadActivity to its layout. The constructor looks up the progress bar, the
 * progress text and the title bar by id and stores them in the activity's fields. It also attaches
 * debounced click listeners to the start and stop buttons, which call onLogdumpStart and
 * onLogdumpStop. unbind undoes all of this and may run only once: a second call finds target null
 * and throws.
 */
package com.dorvania.z13.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class LogUploadActivity_ViewBinding<T extends LogUploadActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the listener later; the start button is never stored on the
   * activity itself.
   */
  private View btnStartView;

  private View btnStopView;

  public LogUploadActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type makes this call fail, and the quoted text names the
    // field in that error.
    target.pbUpload = Utils.findRequiredViewAsType(source, R.id.pbUpload, "field 'pbUpload'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    view = Utils.findRequiredView(source, R.id.btnStart, "method 'onLogdumpStart'");
    btnStartView = view;
    // Debouncing drops a rapid repeat click, so a double tap calls onLogdumpStart only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogdumpStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnStop, "method 'onLogdumpStop'");
    btnStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogdumpStop();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pbUpload = null;
    target.tvProgress = null;
    target.titleBar = null;

    // Removing the listener drops the anonymous class's hold on target, which was captured when
    // the binding was made.
    btnStartView.setOnClickListener(null);
    btnStartView = null;
    btnStopView.setOnClickListener(null);
    btnStopView = null;

    this.target = null;
  }
}
