/*
 * Draws fixed-size dividers between RecyclerView items in grid and staggered-grid layouts and
 * reserves room for them. getItemOffsets decides, per adapter position, whether an item gets right
 * space, bottom space or both, using isLastRow and isLastColumn. Those two methods work out grid
 * position from the span count, and when hasHeader is set they first shift positions down by one.
 * onDraw then paints a strip below and to the right of every visible child with one shared Paint,
 * whose color setDividerColor updates.
 */
package com.dorvania.z13.community.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class RecyclerDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Divider thickness in pixels, used both for item offsets and for the drawn strips.
     */
    private int dividerSize = 1;
    private int dividerColor = Color.GRAY;
    private Paint paint;
    /**
     * When true, adapter position 0 counts as a header, and row and column math works on position
     * minus one.
     */
    private boolean hasHeader = false;

    /**
     * context is not read; the paint starts with the default gray.
     */
    public RecyclerDividerDecoration(Context context, boolean hasHeader) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.hasHeader = hasHeader;
        updatePaint(dividerColor);
    }

    /**
     * Returns -1 for any other layout manager; callers use the count only inside grid branches, so
     * that value never reaches a modulo.
     */
    private int getSpanCount(RecyclerView parent) {

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }

        return -1;
    }

    /**
     * In vertical layouts, pos is in the last column when pos+1 is a multiple of the span count.
     * For example, with span 3 this is positions 2, 5 and 8.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {

        if (hasHeader) {
            pos--;
        }

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            // 1 = vertical orientation
            if (orientation == 1) {
                if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
                {
                    return true;
                }
            } else {
                // Items in the last group count as last. For example, with 7 items and span
                // 3, 7 - 7 % 3 = 6, so only position 6 counts.
                if (pos >= childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount))// 如果是最后一列，则不需要绘制右边
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mirrors isLastColumn with the axes swapped. With a header, both pos and childCount drop by
     * one so the header is not counted.
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
                              int childCount) {

        if (hasHeader) {
            pos--;
            childCount--;
        }

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            // Finds the start of the last row. For example, with 10 items and span 3, this
            // gives 9, so only position 9 counts as last row.
            childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
            if (pos >= childCount) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();

            // 1 = vertical orientation
            if (orientation == 1) {
                // This finds the same last-row start as the grid case: 9 items with span 3 give 9
                // - 3 = 6, so positions 6, 7 and 8 count.
                childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
                if (pos >= childCount)
                {
                    return true;
                }
            } else {
                // In horizontal orientation a row runs across the spans, so every span-th item
                // ends one; with span 3 that is positions 2, 5 and 8.
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private void updatePaint(int color) {
        paint.setStyle(Style.FILL);
        paint.setColor(color);
    }

    /**
     * Stores the color and applies it to the paint at once; the next draw pass uses it.
     */
    public void setDividerColor(int color) {
        dividerColor = color;
        updatePaint(color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // draw divider
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    /**
     * Space goes only on the right and bottom. Last-row items get right space only, last-column
     * items get bottom only, and all others get both. An item that is in both the last row and the
     * last column takes the last-row case.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {

        int spanCount = getSpanCount(parent);
        // Uses the adapter's total item count, not the visible child count, because the last-row
        // test depends on the full data set.
        int childCount = parent.getAdapter().getItemCount();

        if (isLastRow(parent, itemPosition, spanCount, childCount)) // 如果是最后一行，则不需要绘制底部
        {
            outRect.set(0, 0, dividerSize, 0);
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount))// 如果是最后一列，则不需要绘制右边
        {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, dividerSize);
        }
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    /**
     * Paints a strip dividerSize tall just below each visible child's bottom margin. It is widened
     * by dividerSize to the right so it meets the vertical strip at the corner; for example, a
     * child spanning 0 to 100 with no margins and size 1 gets a strip from 0 to 101.
     */
    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            android.support.v7.widget.RecyclerView.LayoutParams params = (android.support.v7.widget.RecyclerView.LayoutParams) child
                    .getLayoutParams();

            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin
                    + dividerSize;
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            c.drawRect(left, top, right, bottom, paint);
        }

    }

    /**
     * Paints a strip dividerSize wide just right of each child's right margin, as tall as the
     * child plus its top and bottom margins.
     */
    public void drawVerticalDividers(Canvas c, RecyclerView parent) {

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;

            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;

            c.drawRect(left, top, right, bottom, paint);
        }
    }

}
