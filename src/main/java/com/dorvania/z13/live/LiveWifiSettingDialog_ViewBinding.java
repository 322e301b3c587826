/*
 * Binds LiveWifiSettingDialog's views the way ButterKnife-generated code does. The constructor
 * fills the dialog's eight view fields from source and routes ivClose clicks to onCancel through a
 * debouncing listener. ButterKnife.bind in onCreateView returns this object as the dialog's
 * Unbinder. onDestroyView calls unbind, which nulls the fields and removes the close listener; a
 * second call throws.
 */
package com.dorvania.z13.live;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.xy.sportscamera.R;

public class LiveWifiSettingDialog_ViewBinding<T extends LiveWifiSettingDialog> implements Unbinder {
  protected T target;

  private View viewClose;

  public LiveWifiSettingDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws, naming the field, when the inflated layout lacks the view or
    // it has another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.dlg_empty_area_btn, "field 'emptyView'");
    target.etSSID = Utils.findRequiredViewAsType(source, R.id.etSSID, "field 'etSSID'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.etPwd, "field 'etPwd'", EditText.class);
    target.ivEye = Utils.findRequiredViewAsType(source, R.id.ivEye, "field 'ivEye'", ImageView.class);
    target.tvSwitchNet = Utils.findRequiredViewAsType(source, R.id.tvSwitchNet, "field 'tvSwitchNet'", TextView.class);
    target.tvSaveWifi = Utils.findRequiredViewAsType(source, R.id.tvSaveWifi, "field 'tvSaveWifi'", TextView.class);
    target.tvTutorial = Utils.findRequiredViewAsType(source, R.id.tvTutorial, "field 'tvTutorial'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onCancel'");
    // Kept so unbind can remove the click listener.
    viewClose = view;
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
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.emptyView = null;
    target.etSSID = null;
    target.etPwd = null;
    target.ivEye = null;
    target.tvSwitchNet = null;
    target.tvSaveWifi = null;
    target.tvTutorial = null;

    viewClose.setOnClickListener(null);
    viewClose = null;

    this.target = null;
  }
}
