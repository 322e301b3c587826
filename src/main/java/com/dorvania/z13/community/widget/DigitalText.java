package com.dorvania.z13.community.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带倾斜白色背景的文本
 */
public class DigitalText extends TextView {
    private int width, height;
    private Paint paint;
    private float skewRatio = 0.3f;

    public DigitalText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public DigitalText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The slant is drawn with a -0.3 skew, and the +0.3 skew afterwards cancels it exactly, so
        // the text itself is upright.
        canvas.skew(-skewRatio, 0);
        // The left edge starts at height * 0.3 so that the skew shifts the bottom-left corner to x
        // 0. Example: with height 40 the top-left is at 12 and the bottom-left at 0.
        canvas.drawRect(new Rect((int) (height * skewRatio), 0, width, height), paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        canvas.skew(skewRatio, 0);
        super.onDraw(canvas);
    }
}
