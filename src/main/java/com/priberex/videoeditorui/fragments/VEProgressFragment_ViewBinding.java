/*
 * Connects a VEProgressFragment to its inflated view. It looks up the progress text and the
 * progress container by id, assigns them to the fragment's public fields, and routes clicks on the
 * cancel button to onCancelClicked. unbind reverses all of this and may run only once.
 */
package com.priberex.videoeditorui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priberex.videoeditorui.R;

public class VEProgressFragment_ViewBinding implements Unbinder {
  private VEProgressFragment target;

  private View cancelButton;

  public VEProgressFragment_ViewBinding(final VEProgressFragment target, View source) {
    this.target = target;

    View view;
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'progressTextView'", TextView.class);
    target.progressView = Utils.findRequiredView(source, R.id.ve_export_progress, "field 'progressView'");
    // The button is kept in a field so that unbind can remove its listener; the fragment has no
    // field of its own for it.
    view = Utils.findRequiredView(source, R.id.ve_export_cancel, "method 'onCancelClicked'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VEProgressFragment target = this.target;
    // A second unbind throws instead of passing silently, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressTextView = null;
    target.progressView = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
