/*
 * Connects the collapse button in a VEStickerMainFragment31 view to the fragment's collapse
 * method. The button is kept so that unbind can detach the listener; none of the fragment's fields
 * are assigned.
 */
package com.priberex.videoeditorui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priberex.videoeditorui.R;

public class VEStickerMainFragment31_ViewBinding implements Unbinder {
  private VEStickerMainFragment31 target;

  private View collapseButton;

  public VEStickerMainFragment31_ViewBinding(final VEStickerMainFragment31 target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ve_bottom_collapse_button, "method 'collapse'");
    collapseButton = view;
    // ButterKnife's debouncing listener ignores a click that follows another too closely, so a
    // quick double tap triggers collapse once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.collapse();
      }
    });
  }

  @Override
  public void unbind() {
    VEStickerMainFragment31 target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    collapseButton.setOnClickListener(null);
    collapseButton = null;
  }
}
