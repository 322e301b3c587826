/*
 * Binds only FaqActivity's title bar field, failing if the layout lacks that id or the view is not
 * a CustomTitleBar. unbind clears the field and the target, and a second call throws
 * IllegalStateException.
 */
package com.dorvania.z13.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class FaqActivity_ViewBinding<T extends FaqActivity> implements Unbinder {
  protected T target;

  public FaqActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.titleBar = null;

    this.target = null;
  }
}
