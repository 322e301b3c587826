/*
 * Adapter base that can show one header view at position 0 ahead of the data rows. View type 100
 * marks the header: getItemViewType returns it only for position 0 while a header is set, and
 * holder creation then builds a plain holder around the header view. Positions passed to
 * subclasses are data positions, with the header slot already subtracted. Binding the header makes
 * it span the full width in grid and staggered grid layouts.
 */
package com.dorvania.z13.community.baselist;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

public abstract class HeaderRecyclerAdapter extends RecyclerView.Adapter {
    private View headerView = null;

    @Override
    public int getItemCount() {
        return getDataCount() + (headerView == null ? 0 : 1);
    }

    /**
     * Example: with a header, adapter position 3 maps to data row 2; for the header itself this
     * gives -1.
     */
    public int getDataPosition(BaseViewHolder holder) {
        int pos = holder.getAdapterPosition();
        return headerView != null ? pos - 1 : pos;
    }

    protected abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        bindItemViewHolder(holder, position);
    }

    /**
     * Sends the smallest change notice: insert or remove at 0 when a header appears or goes, a
     * change when it is replaced, and none when the same view is set again.
     */
    public void setHeaderView(View headerView) {
        View oldHeader = this.headerView;
        this.headerView = headerView;
        if (oldHeader == null && headerView != null) {
            notifyItemInserted(0);
        } else if (oldHeader != null && headerView == null) {
            notifyItemRemoved(0);
        } else if (oldHeader != headerView) {
            notifyItemChanged(0);
        }
    }

    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == 100) {
            //wrap header view with grid layout manager or staggered grid layout manager
            if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setFullSpan(true);
            } else if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
                // The span lookup gives the header all spans and every other row one span, and is
                // installed on the manager returned by provideLayoutManager.
                final GridLayoutManager layoutManager = (GridLayoutManager) provideLayoutManager();
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return HeaderRecyclerAdapter.this.getItemViewType(position) == 100 ? layoutManager.getSpanCount() : 1;
                    }
                });
            }
        }

        int dataPosition = getDataPosition(holder);

        // The header holder also gets here, with data position -1; its bindData does nothing.
        holder.bindData(dataPosition);
    }

    // 100 为头部视图的类型
    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only while a header view is set. Data rows are
        // asked for by their data position.
        return headerView != null && position == 0 ? 100 : getDataViewType(headerView != null ? position - 1 : position);
    }

    protected abstract RecyclerView.LayoutManager provideLayoutManager();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolderOrHeader(parent, viewType);
    }

    protected abstract int getDataCount();

    public BaseViewHolder createViewHolderOrHeader(ViewGroup parent, int viewType) {
        // A data row must not use view type 100, or while a header is set it would get a header
        // holder.
        return headerView != null && viewType == 100 ? createHeaderViewHolder() : createItemViewHolder(parent, viewType);
    }

    protected int getDataViewType(int position) {
        return 0;
    }

    public View getHeaderView() {
        return headerView;
    }

    protected BaseViewHolder createHeaderViewHolder() {
        return new HeaderViewHolder(getHeaderView());
    }

    /**
     * Wraps the header view as is; it keeps no per-row data and binds nothing.
     */
    private class HeaderViewHolder extends BaseViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindView(View view, int position) {

        }

        @Override
        public void bindData(int position) {

        }
    }

}
