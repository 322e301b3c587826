/*
 * ButterKnife view binding for VEEditTextController. The constructor looks up the panel, the
 * EditText and the send button in the given root view, and wires a debounced click on the button
 * to send(). unbind() undoes this and may run only once.
 */
package com.priberex.videoeditorui.controllers;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priberex.videoeditorui.R;

public class VEEditTextController_ViewBinding implements Unbinder {
  private VEEditTextController target;

  private View sendButton;

  public VEEditTextController_ViewBinding(final VEEditTextController target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted field name when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.video_edit_et_panel, "field 'editTextPanel'");
    target.editTextPanel = view;
    view = Utils.findRequiredView(source, R.id.et, "field 'editText'");
    // castView fails with a message naming the field if the view at this id is not an EditText.
    target.editText = Utils.castView(view, R.id.et, "field 'editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_button, "method 'send'");
    sendButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
  }

  @Override
  public void unbind() {
    VEEditTextController target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextPanel = null;
    target.editText = null;

    // Removing the listener drops the button's reference to the controller through the click
    // callback.
    sendButton.setOnClickListener(null);
    sendButton = null;
  }
}
