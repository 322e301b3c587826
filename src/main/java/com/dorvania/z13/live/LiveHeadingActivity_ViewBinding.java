/*
 * Binds LiveHeadingActivity's title bar and heading field by id and routes tvConfirm clicks,
 * debounced, to onConfirmClick. unbind nulls both fields, removes the listener, and throws if it
 * is called again after target was cleared.
 */
package com.dorvania.z13.live;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class LiveHeadingActivity_ViewBinding<T extends LiveHeadingActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from the confirm view, which has no field in
   * the activity.
   */
  private View viewTvConfirm;

  public LiveHeadingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    target.etHeading = Utils.findRequiredViewAsType(source, R.id.etHeading, "field 'etHeading'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvConfirm, "method 'onConfirmClick'");
    viewTvConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.etHeading = null;

    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;

    this.target = null;
  }
}
