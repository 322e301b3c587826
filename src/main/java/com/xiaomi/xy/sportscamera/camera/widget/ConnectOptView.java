package com.xiaomi.xy.sportscamera.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.xiaomi.xy.sportscamera.R;

/**
 * The background of a camera card's option menu on the connect screen: a panel with a notch at the
 * top that points at the card's option icon.
 */
public class ConnectOptView extends View {
    private static final int NOTCH = 30;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ConnectOptView(Context context) {
        this(context, null);
    }

    public ConnectOptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.white));
    }

    /** Sizes the panel and puts the notch under the icon's centre x. */
    public void updateLayout(int width, int height, int notchCenterX) {
        path.reset();
        path.moveTo(0, NOTCH);
        path.lineTo(notchCenterX - NOTCH, NOTCH);
        path.lineTo(notchCenterX, 0);
        path.lineTo(notchCenterX + NOTCH, NOTCH);
        path.lineTo(width, NOTCH);
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.close();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
