package com.dorvania.z13.widget;

import android.text.style.ClickableSpan;

/**
 * A clickable span that knows when a finger is down on it (ClickSpanMovementMethod sets
 * isPressed), so it can draw a pressed state.
 */
public abstract class TouchableSpan extends ClickableSpan {
    public boolean isPressed;
}
