package com.dorvania.z13.community.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text drawn on top of a filled red circle, used as a count badge.
 */
public class CountTextView extends TextView {
    private Paint paint;
    private int diameter;
    public CountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        diameter = getMeasuredWidth();
        // The diameter comes from the measured width. The circle is drawn before super.onDraw so
        // the text lands on top of it.
        canvas.drawCircle(diameter/2, diameter/2, diameter/2, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Up to two characters are measured with the height spec for both sides, so width equals
        // height and the circle is round. Longer text keeps its normal width.
        if(getText().length() > 2) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }
    public CountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
}
