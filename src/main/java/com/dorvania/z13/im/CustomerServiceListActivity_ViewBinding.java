/*
 * Butter Knife binding for the customer-service list activity. It fills the activity's three
 * annotated view fields from a root view, and unbind sets them back to null. Only the first unbind
 * call succeeds; a second one throws.
 */
package com.dorvania.z13.im;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class CustomerServiceListActivity_ViewBinding<T extends CustomerServiceListActivity> implements Unbinder {
  protected T target;

  public CustomerServiceListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has the wrong type. The
    // quoted text names the field in that error.
    target.rvCustomer = Utils.findRequiredViewAsType(source, R.id.rvCustomer, "field 'rvCustomer'", RecyclerView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    target.tvErr = Utils.findRequiredViewAsType(source, R.id.tvErr, "field 'tvErr'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A cleared binding sets target to null, which is how a repeated unbind is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvCustomer = null;
    target.titleBar = null;
    target.tvErr = null;

    this.target = null;
  }
}
