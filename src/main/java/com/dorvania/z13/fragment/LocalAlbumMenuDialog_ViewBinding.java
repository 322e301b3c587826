/*
 * Connects the dialog's content view to its onClickEmpty handler through a debouncing click
 * listener and undoes that wiring on unbind. findRequiredView throws if the layout lacks the view.
 */
package com.dorvania.z13.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class LocalAlbumMenuDialog_ViewBinding<T extends LocalAlbumMenuDialog> implements Unbinder {
  protected T target;

  private View viewLlContent;

  public LocalAlbumMenuDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.llContent, "method 'onClickEmpty'");
    viewLlContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEmpty();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target doubles as the "already unbound" mark, so a second unbind throws.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    viewLlContent.setOnClickListener(null);
    viewLlContent = null;

    this.target = null;
  }
}
