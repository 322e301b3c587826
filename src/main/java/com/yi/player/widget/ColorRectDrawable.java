/*
 * Builds a solid-color rectangle background whose paint fills and strokes in the given color, with
 * a 2-pixel stroke and a radius-15 corner path effect that rounds the corners.
 */
package com.yi.player.widget;

import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

/**
 * 描述: 纯色圆角矩形背景
 */
public final class ColorRectDrawable extends ShapeDrawable
{
    public ColorRectDrawable(int color) {
        setShape(new RectShape());
        getPaint().setColor(color);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        getPaint().setStrokeWidth(2f);
        getPaint().setPathEffect(new CornerPathEffect(15f));
    }

}
