/*
 * Assigns the activity's edit box and title bar from the layout by id. ButterKnife's required
 * lookups throw if a view is missing or has the wrong type. unbind nulls both fields and may run
 * only once.
 */
package com.dorvania.z13.live;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class CustomLiveActivity_ViewBinding<T extends CustomLiveActivity> implements Unbinder {
  protected T target;

  public CustomLiveActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", EditText.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edit = null;
    target.titleBar = null;

    this.target = null;
  }
}
