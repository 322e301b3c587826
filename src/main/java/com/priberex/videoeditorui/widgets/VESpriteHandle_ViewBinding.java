/*
 * ButterKnife binding for VESpriteHandle. The constructor finds the four views by ID in the source
 * view and assigns them to the handle's fields. It fails if any view is missing or if frameView is
 * not a VESpriteFrameView. unbind nulls those fields and works only once.
 */
package com.priberex.videoeditorui.widgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priberex.videoeditorui.R;

public class VESpriteHandle_ViewBinding implements Unbinder {
  private VESpriteHandle target;

  public VESpriteHandle_ViewBinding(VESpriteHandle target, View source) {
    this.target = target;

    target.frameView = Utils.findRequiredViewAsType(source, R.id.ve_sprite_frame, "field 'frameView'", VESpriteFrameView.class);
    target.closeButton = Utils.findRequiredView(source, R.id.ve_remove_sprite, "field 'closeButton'");
    target.rotateButton = Utils.findRequiredView(source, R.id.ve_rotate_sprite, "field 'rotateButton'");
    target.fontButton = Utils.findRequiredView(source, R.id.ve_font, "field 'fontButton'");
  }

  @Override
  public void unbind() {
    VESpriteHandle target = this.target;
    // The first unbind clears target, so a second call throws here instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameView = null;
    target.closeButton = null;
    target.rotateButton = null;
    target.fontButton = null;
  }
}
