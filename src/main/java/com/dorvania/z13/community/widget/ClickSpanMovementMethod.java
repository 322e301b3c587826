/*
 * Routes touches on a TextView to TouchableSpan objects in its text. A press selects the span
 * under the finger and marks it pressed, and a release over a span fires its onClick. Moving off
 * the span, or any other action, clears the pressed state. Every view using the instance from
 * getInstance shares one pressedSpan, so a gesture's down and up are handled against the same
 * field. When a span takes the touch and the view is a ReplyTextView, that view's consumedTouch
 * flag is set to true.
 */
package com.dorvania.z13.community.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dorvania.z13.widget.TouchableSpan;

public class ClickSpanMovementMethod extends LinkMovementMethod {

    /**
     * Span under the current press: set on down, then cleared on release, on a move that leaves
     * it, or on any other action.
     */
    private TouchableSpan pressedSpan = null;

    static ClickSpanMovementMethod instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ClickSpanMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickSpanMovementMethod();
        }
        return instance;
    }

    /**
     * Maps the touch point into layout coordinates by subtracting total padding, which reaches the
     * text area, and adding scroll offsets so scrolled text still hits the right character.
     * Example: a tap at x=50 with 10 px left padding and 5 px horizontal scroll looks up x=45.
     * Returns the first TouchableSpan covering that character offset, or null.
     */
    private TouchableSpan findClickableSpan(TextView tv, Spannable buffer, MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= tv.getTotalPaddingLeft();
        y -= tv.getTotalPaddingTop();

        x += tv.getScrollX();
        y += tv.getScrollY();

        Layout layout = tv.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        TouchableSpan[] link = buffer.getSpans(off, off, TouchableSpan.class);
        return link.length > 0 ? link[0] : null;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // Down and up both repeat the hit test, so a release clicks only a span that is still
        // under the finger.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {

            pressedSpan = findClickableSpan(widget, buffer, event);

            if (pressedSpan != null) {

                if (action == MotionEvent.ACTION_UP) {

                    pressedSpan.onClick(widget);
                    Selection.removeSelection(buffer);

                    pressedSpan.isPressed = false;
                    pressedSpan = null;
                } else {
                    // Highlights the span's text range as a selection while it is held.
                    Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                    pressedSpan.isPressed = true;
                }

                if (widget instanceof ReplyTextView) {
                    ((ReplyTextView) widget).consumedTouch = true;
                }
                return true;
            } else {
                // No span here: the selection is cleared and Touch handles the event, and
                // returning false leaves the event to the view.
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            TouchableSpan span = findClickableSpan(widget, buffer, event);

            // Dragging onto other text or off the text drops the press and its highlight.
            if (pressedSpan != null && span != pressedSpan) {
                pressedSpan.isPressed = false;
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }

        } else {
            // Other actions, such as cancel, reset the selection and the pressed state.
            super.onTouchEvent(widget, buffer, event);
            Selection.removeSelection(buffer);
            if (pressedSpan != null) {
                pressedSpan.isPressed = false;
                pressedSpan = null;
            }
        }

        // Move and the other actions end here, so Touch still scrolls the text.
        return Touch.onTouchEvent(widget, buffer, event);

    }
}
