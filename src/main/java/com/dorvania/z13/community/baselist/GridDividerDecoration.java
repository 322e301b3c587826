/*
 * Grid divider decoration for grid and staggered grid layouts. Each item gets a right and bottom
 * offset sized by the theme's list divider, except items found to sit in the last column or last
 * row. When skipFirstItem is set, the edge tests shift positions and counts down by one so a
 * leading header is not counted as a cell. Drawing places a divider below and to the right of
 * every attached child regardless of edges; the offsets alone decide where visible gaps appear.
 */
package com.dorvania.z13.community.baselist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * The divider drawable is read from the context theme's list divider attribute.
     */
    private static final int[] ATTRS = new int[] { android.R.attr.listDivider };
    private Drawable divider;
    private boolean skipFirstItem; //是否跳过第一条Item
    public GridDividerDecoration(Context context,boolean skipFirstItem) {
        this.skipFirstItem = skipFirstItem; //是否跳过第一个元素
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Only grid and staggered grid managers give a real span count; any other manager yields -1.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        //判断是GridLayoutManager还是StaggeredGridLayoutManager
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }
    /**
     * Example: span 3 with skipFirstItem, adapter position 3 becomes 2, and (2 + 1) % 3 == 0, so
     * it is in the last column.
     */
    private boolean isRightEdge(RecyclerView parent, int childViewAdapterPosition, int spanCount, int childCount) {
        if(skipFirstItem){
            childViewAdapterPosition --;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((childViewAdapterPosition + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((childViewAdapterPosition + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                    return true;
                }
            } else {
                // For a horizontal staggered grid, the count is rounded down to a multiple of the
                // span; positions past that fill the final column.
                childCount = childCount - childCount % spanCount;
                if (childViewAdapterPosition >= childCount)// 如果是最后一列，则不需要绘制右边
                    return true;
            }
        }
        return false;
    }
    private boolean isBottomEdge(RecyclerView parent, int childViewAdapterPosition, int spanCount, int childCount) {
        if (skipFirstItem) {
            childViewAdapterPosition--;
            childCount--;
        }
        // Example: 7 cells with span 3 gives 7 % 3 = 1, so the last row holds 1 cell, the count
        // drops to 6, and positions 6 and up are bottom-edge. A full last row uses the whole span
        // instead of 0.
        int lastRowCount = childCount % spanCount == 0 ? spanCount : childCount % spanCount;
        childCount = childCount - lastRowCount;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if (childViewAdapterPosition >= childCount) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (childViewAdapterPosition >= childCount)// 如果是最后一行，则不需要绘制底部
                    return true;
            } else {
                if ((childViewAdapterPosition + 1) % spanCount == 0) {// 如果是最后一行，则不需要绘制底部
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    /**
     * Uses the overload that receives the adapter position directly; childCount here is the
     * adapter's total, including any header.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        // The bottom test runs first, so a last-row item in the last column still gets a right
        // offset.
        if (isBottomEdge(parent, itemPosition, spanCount, childCount))// 如果是最后一行，则不需要绘制底部
        {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else if (isRightEdge(parent, itemPosition, spanCount, childCount))// 如果是最后一列，则不需要绘制右边
        {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
        }
    }
    /**
     * Each line spans the child's width plus one divider width, so it also fills the corner where
     * it meets the vertical line.
     */
    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // The line sits just right of the child's right margin and spans its full height
            // including top and bottom margins.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
