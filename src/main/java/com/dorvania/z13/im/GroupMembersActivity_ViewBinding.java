/*
 * Butter Knife binding for the group-members activity. It fills four annotated view fields from a
 * root view, and unbind sets them back to null. Only the first unbind call succeeds; a second call
 * throws IllegalStateException.
 */
package com.dorvania.z13.im;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.community.BaseSwipeRefreshLayout;
import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class GroupMembersActivity_ViewBinding<T extends GroupMembersActivity> implements Unbinder {
  protected T target;

  public GroupMembersActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Fails when rlGroup is missing or is not a BaseSwipeRefreshLayout; the quoted text names the
    // field in that error.
    target.rlGroup = Utils.findRequiredViewAsType(source, R.id.rlGroup, "field 'rlGroup'", BaseSwipeRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    target.tvFail = Utils.findRequiredViewAsType(source, R.id.tvFail, "field 'tvFail'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A cleared binding sets target to null, so a repeated unbind is detected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlGroup = null;
    target.list = null;
    target.titleBar = null;
    target.tvFail = null;

    this.target = null;
  }
}
