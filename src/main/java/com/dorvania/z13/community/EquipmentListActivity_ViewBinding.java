/*
 * Fills EquipmentListActivity's four annotated view fields from a source view, looking each up by
 * id and type through Utils, so a missing or mismatched view fails at bind time. No click handlers
 * are bound. unbind clears those fields once and then drops the target, so a second call throws
 * IllegalStateException.
 */
package com.dorvania.z13.community;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class EquipmentListActivity_ViewBinding<T extends EquipmentListActivity> implements Unbinder {
  protected T target;

  public EquipmentListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    target.baseSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'baseSwipeRefreshLayout'", BaseSwipeRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.baseSwipeRefreshLayout = null;
    target.listView = null;
    target.emptyView = null;

    this.target = null;
  }
}
