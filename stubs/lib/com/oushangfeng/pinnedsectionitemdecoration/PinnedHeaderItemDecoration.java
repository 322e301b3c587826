/*
 * Stand-in for the pinned-section item decoration library (com.oushangfeng, not served): keeps the
 * header of the section at the top of the list drawn over the list while it scrolls. Only what the
 * album grid calls: a builder taking the header view type, and create().
 */
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final int headerViewType;
    private RecyclerView.ViewHolder pinned;
    private int pinnedPosition = RecyclerView.NO_POSITION;

    private PinnedHeaderItemDecoration(int headerViewType) {
        this.headerViewType = headerViewType;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        int position = parent.getChildAdapterPosition(parent.getChildAt(0));
        while (position >= 0 && adapter.getItemViewType(position) != headerViewType) {
            position--;
        }
        if (position < 0) {
            return;
        }
        if (pinned == null || pinnedPosition != position) {
            pinned = adapter.createViewHolder(parent, headerViewType);
            adapter.bindViewHolder(pinned, position);
            pinnedPosition = position;
            View view = pinned.itemView;
            int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(width, height);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(parent.getPaddingLeft(), 0);
        pinned.itemView.draw(canvas);
        canvas.restore();
    }

    public static class Builder {
        private final int headerViewType;

        public Builder(int headerViewType) {
            this.headerViewType = headerViewType;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(headerViewType);
        }
    }
}
