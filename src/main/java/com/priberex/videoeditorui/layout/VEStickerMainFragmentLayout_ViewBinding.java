/*
 * Binds the sticker container of a VEStickerMainFragmentLayout by id and clears it on unbind;
 * layoutContainer reads this field.
 */
package com.priberex.videoeditorui.layout;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priberex.videoeditorui.R;

public class VEStickerMainFragmentLayout_ViewBinding implements Unbinder {
  private VEStickerMainFragmentLayout target;

  public VEStickerMainFragmentLayout_ViewBinding(VEStickerMainFragmentLayout target, View source) {
    this.target = target;

    // Throws when the id is missing from the view, so layoutContainer never sees a null container
    // while bound.
    target.stickerContainer = Utils.findRequiredView(source, R.id.ve_sticker_container, "field 'stickerContainer'");
  }

  @Override
  public void unbind() {
    VEStickerMainFragmentLayout target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stickerContainer = null;
  }
}
