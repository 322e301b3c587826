/*
 * Wraps a non-cancellable Dialog whose only content is a spinner on a transparent window, so Back
 * does not close it and only dismiss() does. show and dismiss check isShowing first, so repeated
 * calls have no further effect.
 */
package com.dorvania.z13.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A spinner in a dialog of its own, shown over the screen while it waits.
 */
public class MyProgressBar {
    private final Dialog dialog;

    public MyProgressBar(Context context) {
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show() {
        if (!dialog.isShowing())
            dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    public boolean isVisible() {
        return dialog.isShowing();
    }
}
