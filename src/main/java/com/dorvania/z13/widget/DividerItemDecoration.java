/*
 * getItemOffsets reserves height pixels below every child. onDraw then paints a rectangle of that
 * height across the list's padded width, starting at each child's bottom edge, so the line fills
 * exactly the reserved gap. The colour starts as a fixed opaque value and the height as 1px until
 * the setters change them.
 */
package com.dorvania.z13.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line under each row of a vertical list: 1px by default, colour and height settable.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private int height = 1;

    public DividerItemDecoration(Context context) {
        paint.setColor(0xFFE5E5E5);
    }

    public void setDividerColor(int color) {
        paint.setColor(color);
    }

    public void setColor(int color) {
        setDividerColor(color);
    }

    public void setDividerHeight(Context context, int dp) {
        // Converts dp to pixels by screen density and rounds the result, so 1dp at density 2.0
        // gives 2px. The new height is used from the next layout and draw.
        height = Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
