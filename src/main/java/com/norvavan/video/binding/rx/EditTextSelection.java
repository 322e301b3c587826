/*
 * Builds an Action0 that moves an EditText's cursor to the end of its text each time it is called.
 */
package com.norvavan.video.binding.rx;

import android.widget.EditText;

public class EditTextSelection {

  public static rx.functions.Action0 cursorToEnd(EditText editText) {
    return new CursorToEnd(editText);
  }

  private static class CursorToEnd implements rx.functions.Action0 {

    private final EditText editText;

    private CursorToEnd(EditText editText) {
      this.editText = editText;
    }

    @Override
    public void call() {
      // The length is read at call time, so text added after creation is covered; empty text puts
      // the cursor at 0.
      editText.setSelection(editText.length());
    }

  }

}
