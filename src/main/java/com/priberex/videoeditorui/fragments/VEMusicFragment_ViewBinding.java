/*
 * Connects VEMusicFragment to its inflated views. The constructor finds four views that must
 * exist, stores the fake title bar and collapse button in the fragment's fields, and gives every
 * view a debouncing click listener that calls slideUp, confirm (from two buttons) or
 * onCancelButtonClicked. unbind reverses this once, clearing the fields and listeners so the views
 * no longer point at the fragment.
 */
package com.priberex.videoeditorui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priberex.videoeditorui.R;

public class VEMusicFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private VEMusicFragment target;

  private View fakeTitleBarView;
  private View collapseButtonView;
  private View confirmButtonView;
  private View cancelButtonView;

  public VEMusicFragment_ViewBinding(final VEMusicFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is missing from source, so the
    // layout must contain all four ids.
    view = Utils.findRequiredView(source, R.id.ve_fake_title_bar, "field 'fakeTitleBar' and method 'slideUp'");
    target.fakeTitleBar = view;
    fakeTitleBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.slideUp();
      }
    });
    // The collapse button and the confirm button both call confirm, so either one collapses the
    // panel and runs confirmCallback.
    view = Utils.findRequiredView(source, R.id.ve_bottom_collapse_button, "field 'collapseButton' and method 'confirm'");
    target.collapseButton = view;
    collapseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.ve_music_bottom_button_confirm, "method 'confirm'");
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.ve_music_bottom_button_cancel, "method 'onCancelButtonClicked'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VEMusicFragment target = this.target;
    // A second call fails instead of silently touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields lets code that checks them, such as updateTitleBar, see that
    // the views are gone.
    target.fakeTitleBar = null;
    target.collapseButton = null;

    fakeTitleBarView.setOnClickListener(null);
    fakeTitleBarView = null;
    collapseButtonView.setOnClickListener(null);
    collapseButtonView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
