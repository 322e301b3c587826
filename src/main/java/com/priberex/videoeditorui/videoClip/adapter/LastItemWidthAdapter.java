/*
 * Extends ThumbnailAdapter so the final cell takes a width given by the caller, while earlier
 * cells keep the layout the base binding gives them.
 */
package com.priberex.videoeditorui.videoClip.adapter;

import android.support.v7.widget.RecyclerView;

import com.norvavan.video.util.Size;
import com.priberex.videoeditorui.touch.ThumbnailAdapter;

public class LastItemWidthAdapter extends ThumbnailAdapter {
    private int lastItemWidth;

    public LastItemWidthAdapter(Size size, int lastItemWidth) {
        super(size);
        this.lastItemWidth = lastItemWidth;
    }


    /**
     * Integer division of the given position by one less than the item count; with 5 items,
     * position 9 gives 9 / 4 = 2.
     */
    public int getPositionOffset(int harvestedPosition) {
        return harvestedPosition / (getItemCount() - 1);
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (getItemCount() == position + 1) {
            params.width = lastItemWidth;
            holder.itemView.setLayoutParams(params);
        }
    }
}
