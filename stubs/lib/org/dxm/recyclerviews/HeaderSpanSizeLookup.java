/*
 * Stand-in for an in-house RecyclerView helper library (org.dxm.recyclerviews, not served): a grid
 * span lookup where items of the header view type take the header span and the rest the item span.
 */
package org.dxm.recyclerviews;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final RecyclerView.Adapter adapter;
    private final int headerViewType;
    private final int headerSpan;
    private final int itemSpan;

    private HeaderSpanSizeLookup(Builder builder) {
        this.adapter = builder.adapter;
        this.headerViewType = builder.headerViewType;
        this.headerSpan = builder.headerSpan;
        this.itemSpan = builder.itemSpan;
        setSpanIndexCacheEnabled(builder.cacheSpanIndices);
    }

    public static Builder forAdapter(RecyclerView.Adapter adapter) {
        return new Builder(adapter);
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.getItemViewType(position) == headerViewType ? headerSpan : itemSpan;
    }

    public static class Builder {
        private final RecyclerView.Adapter adapter;
        private int headerViewType;
        private int headerSpan = 1;
        private int itemSpan = 1;
        private boolean cacheSpanIndices;

        Builder(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        public Builder headerViewType(int viewType) {
            this.headerViewType = viewType;
            return this;
        }

        public Builder headerSpan(int span) {
            this.headerSpan = span;
            return this;
        }

        public Builder itemSpan(int span) {
            this.itemSpan = span;
            return this;
        }

        public Builder cacheSpanIndices(boolean cache) {
            this.cacheSpanIndices = cache;
            return this;
        }

        public HeaderSpanSizeLookup build() {
            return new HeaderSpanSizeLookup(this);
        }
    }
}
