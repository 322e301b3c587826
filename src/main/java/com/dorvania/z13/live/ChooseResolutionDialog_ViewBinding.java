/*
 * Fills the dialog's title, list and empty-area fields by id, checking each view's type, and wires
 * the cancel view to onCancel through a debouncing click listener. unbind nulls those fields and
 * detaches the listener. It can run only once; a second call throws.
 */
package com.dorvania.z13.live;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class ChooseResolutionDialog_ViewBinding<T extends ChooseResolutionDialog> implements Unbinder {
  protected T target;

  private View cancelView;

  public ChooseResolutionDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.lvItems = Utils.findRequiredViewAsType(source, R.id.lvItems, "field 'lvItems'", ListView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.dlg_empty_area_btn, "field 'emptyView'");
    // The cancel view is only a click source and has no field. It is kept in cancelView so unbind
    // can remove its listener.
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'onCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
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

    // Clearing target is what makes a second unbind throw.
    this.target = null;
  }
}
