/*
 * Finds the required title bar in the source view and stores it on MessageActivity. unbind clears
 * it and the target, and throws if called a second time.
 */
package com.dorvania.z13.community;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class MessageActivity_ViewBinding<T extends MessageActivity> implements Unbinder {
  protected T target;

  public MessageActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no R.id.titleBar, so the field is not left null after binding.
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
