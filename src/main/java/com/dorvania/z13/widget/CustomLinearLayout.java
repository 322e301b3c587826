/*
 * A LinearLayout that notifies a registered listener after each of its measure passes; the
 * proposed and current heights are only logged.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.priberex.common.util.Logger;

public class CustomLinearLayout extends LinearLayout {

    private KeyboardChangeListener keyboardListener;

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
        // getHeight still holds the size from the previous layout, so comparing it with the
        // proposed height shows a resize before it is applied.
        final int actualHeight = getHeight();
        Logger.logWithTag("CustomLinearLayout", "  proposedHeight = " + proposedHeight + "   actualHeight = " + actualHeight);
        // The callback fires on every measure pass, not only when the height changes, so a
        // listener must tolerate repeated calls.
        if (keyboardListener != null) {
            keyboardListener.onKeyboardChanged();
        }
    }

    public void setKeyboardChangeListener(KeyboardChangeListener listener) {
        keyboardListener = listener;
    }

    public interface KeyboardChangeListener {
        void onKeyboardChanged();
    }
}
