/*
 * Stand-in for an in-house RecyclerView helper library (org.dxm.recyclerviews, not served): spacing
 * for a horizontal list: a gap above and below every item, one between items, one before the first
 * and after the last.
 */
package org.dxm.recyclerviews;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int edgeSpacing;
    private final int itemSpacing;
    private final int endSpacing;

    private ListSpacingDecoration(Builder builder) {
        this.edgeSpacing = builder.edgeSpacing;
        this.itemSpacing = builder.itemSpacing;
        this.endSpacing = builder.endSpacing;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.top = edgeSpacing;
        outRect.bottom = edgeSpacing;
        outRect.left = position == 0 ? endSpacing : itemSpacing / 2;
        outRect.right = position == state.getItemCount() - 1 ? endSpacing : itemSpacing / 2;
    }

    public static class Builder {
        private int edgeSpacing;
        private int itemSpacing;
        private int endSpacing;

        public Builder edgeSpacing(int spacing) {
            this.edgeSpacing = spacing;
            return this;
        }

        public Builder itemSpacing(int spacing) {
            this.itemSpacing = spacing;
            return this;
        }

        public Builder endSpacing(int spacing) {
            this.endSpacing = spacing;
            return this;
        }

        public ListSpacingDecoration build() {
            return new ListSpacingDecoration(this);
        }
    }
}
