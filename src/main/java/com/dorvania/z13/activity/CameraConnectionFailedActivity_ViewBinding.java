/*
 * Fills the four view fields of the connection-failed screen from a root view and clears them
 * again on unbind. Each lookup throws if its id is missing or the view has another type.
 */
package com.dorvania.z13.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvania.z13.widget.CustomTitleBar;
import com.xiaomi.xy.sportscamera.R;

public class CameraConnectionFailedActivity_ViewBinding<T extends CameraConnectionFailedActivity>  implements Unbinder {
  protected T target;

  public CameraConnectionFailedActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    target.ivCamera = Utils.findRequiredViewAsType(source, R.id.ivCamera, "field 'ivCamera'", ImageView.class);
    target.btnReconnection = Utils.findRequiredViewAsType(source, R.id.btnReconnection, "field 'btnReconnection'", TextView.class);
    target.tvNeedSupport = Utils.findRequiredViewAsType(source, R.id.tvNeedSupport, "field 'tvNeedSupport'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of this method, so a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.titleBar = null;
    target.ivCamera = null;
    target.btnReconnection = null;
    target.tvNeedSupport = null;

    this.target = null;
  }
}
