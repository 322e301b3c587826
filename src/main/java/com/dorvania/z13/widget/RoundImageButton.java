/*
 * Clips the button's drawing to a circle centred in the view, with a radius of half the shorter
 * side. The path is rebuilt on each draw, so it follows size changes. The background is drawn
 * before onDraw and stays unclipped.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton drawn inside a circle (the file-manager thumbnail on the camera screen).
 */
public class RoundImageButton extends ImageButton {
    private final Path clip = new Path();

    public RoundImageButton(Context context) {
        super(context);
    }

    public RoundImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
