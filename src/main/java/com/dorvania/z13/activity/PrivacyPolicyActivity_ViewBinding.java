/*
 * Binds the privacy page on top of the web view binding. super binds the parent's fields first,
 * then this class adds the separator and the cancel view, and gives cancel a debounced click that
 * calls cancelClick. unbind clears the parent's bindings, then these fields and the listener.
 */
package com.dorvania.z13.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class PrivacyPolicyActivity_ViewBinding<T extends PrivacyPolicyActivity> extends SnsWebViewActivity_ViewBinding<T> {
  private View cancelView;

  public PrivacyPolicyActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    target.seperator = Utils.findRequiredView(source, R.id.seperator, "field 'seperator'");
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'cancelClick'");
    target.cancel = view;
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target is read into a local before super.unbind runs, so these fields can still be cleared
    // even if the parent resets its reference.
    T target = this.target;
    super.unbind();

    target.seperator = null;
    target.cancel = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
