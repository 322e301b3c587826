package com.norvavan.video.binding.rx;

import android.widget.EditText;

public class EditTextSelection {

  public static rx.a.a_2 cursorToEnd(EditText editText) {
    return new CursorToEnd(editText);
  }

  private static class CursorToEnd implements rx.a.a_2 {

    private final EditText editText;

    private CursorToEnd(EditText editText) {
      this.editText = editText;
    }

    @Override
    public void a() {
      // Moves the cursor after the last character. Empty text gives position 0.
      editText.setSelection(editText.length());
    }

  }

}
