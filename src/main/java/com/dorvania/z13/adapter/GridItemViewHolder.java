/*
 * Holds the thumbnail and play-icon views of one grid cell and passes clicks anywhere on the cell
 * to a listener, together with the holder's current adapter position.
 */
package com.dorvania.z13.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.xiaomi.xy.sportscamera.R;

class GridItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView shareImage;
    public ImageView playIcon;

    private GridItemClickListener listener;

    public GridItemViewHolder(View itemView, GridItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        shareImage = (ImageView) itemView.findViewById(R.id.ivCommunityShareImage);
        playIcon = (ImageView) itemView.findViewById(R.id.ivPlayIcon);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(listener != null){
            // The adapter position is read at click time, so it includes the header offset, which
            // the listener has to remove.
            listener.onItemClick(v, getAdapterPosition());
        }
    }

    public interface GridItemClickListener {
        public void onItemClick(View v, int position);
    }
}
