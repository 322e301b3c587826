/*
 * Binds CustomChooseDialog's title, list and empty-area fields to views in the inflated layout,
 * and wires the cancel view to the dialog's onCancel through a debouncing click listener. The
 * cancel view is kept in a field so that unbind can remove that listener. unbind then clears every
 * field and throws if it is called a second time.
 */
package com.dorvania.z13.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class CustomChooseDialog_ViewBinding<T extends CustomChooseDialog> implements Unbinder {
  protected T target;

  private View cancelView;

  public CustomChooseDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.lvItems = Utils.findRequiredViewAsType(source, R.id.lvItems, "field 'lvItems'", ListView.class);
    // findRequiredView returns a plain View, so no type is checked here, unlike the two lookups
    // above.
    target.emptyView = Utils.findRequiredView(source, R.id.dlg_empty_area_btn, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'onCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.lvItems = null;
    target.emptyView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
