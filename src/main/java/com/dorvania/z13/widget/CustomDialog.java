package com.dorvania.z13.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;

/**
 * A dialog on a layout with a message (tvMessage) and a left (negative) and right (positive)
 * button. Each button runs its listener; the dialog stays open until the listener dismisses it.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setMessage(int resId) {
        TextView message = (TextView) findViewById(R.id.tvMessage);
        if (message != null)
            message.setText(resId);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setButton(R.id.left_button, textId, listener);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setButton(R.id.right_button, textId, listener);
    }

    private void setButton(int id, int textId, View.OnClickListener listener) {
        View button = findViewById(id);
        if (button == null)
            return;
        if (button instanceof TextView)
            ((TextView) button).setText(textId);
        button.setOnClickListener(listener);
    }
}
