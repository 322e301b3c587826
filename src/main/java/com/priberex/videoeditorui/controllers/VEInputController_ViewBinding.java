/*
 * ButterKnife binding that sets the controller's seekBar from the root view, failing if the id is
 * missing or is not a SeekBar. unbind clears it again.
 */
package com.priberex.videoeditorui.controllers;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priberex.videoeditorui.R;

public class VEInputController_ViewBinding implements Unbinder {
  private VEInputController target;

  public VEInputController_ViewBinding(VEInputController target, View source) {
    this.target = target;

    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    VEInputController target = this.target;
    // Unbinding twice throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
  }
}
