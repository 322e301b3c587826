/*
 * Fills the seven public view fields of a VEActivityLayout from its root view by id and sets them
 * all to null on unbind. After unbind, layoutPlayer would dereference null fields, so it must not
 * run again.
 */
package com.priberex.videoeditorui.layout;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.widgets.OverrideRelativeLayout;

public class VEActivityLayout_ViewBinding implements Unbinder {
  private VEActivityLayout target;

  public VEActivityLayout_ViewBinding(VEActivityLayout target, View source) {
    this.target = target;

    // findRequiredView throws an exception naming the field when the id is missing, rather than
    // leaving the field null. The AsType variant also checks that the view is an
    // OverrideRelativeLayout.
    target.playerContainer = Utils.findRequiredViewAsType(source, R.id.ve_player_container, "field 'playerContainer'", OverrideRelativeLayout.class);
    target.player = Utils.findRequiredView(source, R.id.ve_player, "field 'player'");
    target.spriteFrame = Utils.findRequiredView(source, R.id.ve_sprite_frame, "field 'spriteFrame'");
    target.seekBar = Utils.findRequiredView(source, R.id.seekBar, "field 'seekBar'");
    target.currentTime = Utils.findRequiredView(source, R.id.currentTime, "field 'currentTime'");
    target.duration = Utils.findRequiredView(source, R.id.duration, "field 'duration'");
    target.playButton = Utils.findRequiredView(source, R.id.video_edit_play_button, "field 'playButton'");
  }

  @Override
  public void unbind() {
    VEActivityLayout target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerContainer = null;
    target.player = null;
    target.spriteFrame = null;
    target.seekBar = null;
    target.currentTime = null;
    target.duration = null;
    target.playButton = null;
  }
}
