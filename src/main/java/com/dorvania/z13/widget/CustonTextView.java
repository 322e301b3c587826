/*
 * Draws the left compound drawable and the text as one horizontally centered block. Before
 * TextView draws, onDraw shifts the canvas right by half of the width left over after the text,
 * the icon and the drawable padding. With no left drawable it draws like a plain TextView.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 将左侧图标与文字作为整体水平居中绘制的TextView
 */
public class CustonTextView extends TextView {

    public CustonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustonTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawables[] = this.getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // The shift is half the free width. For example, a view 300 wide with text 120,
                // icon 40 and padding 20 gives a body of 180, so everything is drawn 60 pixels
                // further right.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
