/*
 * Draws a filled arrow shape in the primary green: a bar ending in a point to the right or,
 * otherwise, downward. Nothing is drawn until setArrow supplies a positive length, and setArrow
 * also requests the redraw.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.belterex.pic.R;

public class CameraSettingView extends View {

    private int width;
    private int color;
    private int height;
    private boolean pointRight = false;
    private Paint paint;

    public CameraSettingView(Context context) {
        this(context, null);
    }

    public CameraSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        color = getResources().getColor(R.color.primary_green);
        paint = new Paint();
    }

    /**
     * width and len are pixel sizes; len becomes the height that onDraw uses.
     */
    public void setArrow(int width, int len, boolean pointRight) {
        this.width = width;
        this.height = len;
        this.pointRight = pointRight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (height > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);

            Path path = new Path();
            // With width 100 and height 40 the right-pointing outline runs (0,0), (90,0),
            // (100,20), (90,40), (0,40), so the point is a quarter of the height deep; sizes are
            // ints, so the quarter and half offsets round down.
            if (pointRight) {
                path.moveTo(0, 0);
                path.lineTo(width - (height / 4), 0);
                path.lineTo(width, (height / 2));
                path.lineTo(width - (height / 4), height);
                path.lineTo(0, height);
            } else {
                // The downward arrow is the same shape turned: its point sits at the bottom middle
                // and is a quarter of the width deep.
                path.moveTo(0, 0);
                path.lineTo(width, 0);
                path.lineTo(width, height - (width / 4));
                path.lineTo(width / 2, height);
                path.lineTo(0, height - (width / 4));
            }
            path.close();
            canvas.drawPath(path, paint);
        }

    }
}
