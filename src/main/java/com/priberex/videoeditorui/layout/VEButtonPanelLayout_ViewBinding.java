/*
 * Assigns the button panel view of a VEButtonPanelLayout by id and clears it on unbind;
 * layoutPanel dereferences this field, so it needs the binding in place.
 */
package com.priberex.videoeditorui.layout;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priberex.videoeditorui.R;

public class VEButtonPanelLayout_ViewBinding implements Unbinder {
  private VEButtonPanelLayout target;

  public VEButtonPanelLayout_ViewBinding(VEButtonPanelLayout target, View source) {
    this.target = target;

    target.buttonPanel = Utils.findRequiredView(source, R.id.ve_button_panel, "field 'buttonPanel'");
  }

  @Override
  public void unbind() {
    VEButtonPanelLayout target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonPanel = null;
  }
}
