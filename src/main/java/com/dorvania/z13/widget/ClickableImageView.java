/*
 * An ImageView paired with a touch listener that darkens the image while a finger is down and
 * removes the tint on release or cancel. The listener is a public field, so it takes effect only
 * once a caller registers it on a view with setOnTouchListener.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ClickableImageView extends ImageView {
    public ClickableImageView(Context context) {
        super(context);
    }

    public ClickableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ClickableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnTouchListener touchListener = new OnTouchListener() {
        // Read as a ColorMatrix, this keeps each of red, green and blue but shifts it down by 50,
        // with alpha unchanged, which darkens the image.
        public final float[] colorMatrix = {1.0f, 0, 0, 0, -50.0f, 0, 1.0f, 0, 0, -50.0f, 0, 0, 1.0f, 0, -50.0f, 0, 0, 0, 1.0f, 0};

        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                ((ImageView) v).setColorFilter(new ColorMatrixColorFilter(
                        colorMatrix));
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                ((ImageView) v).clearColorFilter();
                // For a view that is not clickable, fires on any ACTION_UP, wherever the finger was
                // lifted; a clickable view already clicks through its own touch handling.
                if (!v.isClickable()) {
                    performClickAction();
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                ((ImageView) v).clearColorFilter();
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling,
            // including clicks, still runs.
            return false;
        }
    };

    private void performClickAction() {
        performClick();
    }
}
