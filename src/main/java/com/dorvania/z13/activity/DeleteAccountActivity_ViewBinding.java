/*
 * Connects a DeleteAccountActivity to its layout. The constructor looks up the progress view and
 * the back and delete views, then routes their clicks through debouncing listeners to onBackClick
 * and onDeleteClick. unbind nulls the progress field, detaches both listeners and drops every
 * reference. It may run only once, because a second call throws IllegalStateException.
 */
package com.dorvania.z13.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class DeleteAccountActivity_ViewBinding<T extends DeleteAccountActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View deleteView;

  public DeleteAccountActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time when the id is missing from the layout, and its error
    // uses the given field or method description.
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    view = Utils.findRequiredView(source, R.id.tvLeftTitle, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'onDeleteClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.progress = null;

    backView.setOnClickListener(null);
    backView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;

    this.target = null;
  }
}
