/*
 * Holds the views of one community share item in a RecyclerView and lets the like text carry the
 * item's model as its tag.
 */
package com.dorvania.z13.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dorvania.z13.community.model.IndexModel;
import com.dorvania.z13.widget.DrawableCenterTextView;
import com.xiaomi.xy.sportscamera.R;

class CommunityShareViewHolder extends RecyclerView.ViewHolder {

    public ImageView shareImage;

    public ImageView playIcon;

    public DrawableCenterTextView likeText;

    public ImageView likeAnim;

    public CommunityShareViewHolder(View itemView) {
        super(itemView);
        // When the item view is itself an ImageView, no child lookups are done and all four fields
        // stay null.
        if (!(itemView instanceof ImageView)) {
            shareImage = (ImageView) itemView.findViewById(R.id.ivCommunityShareImage);
            playIcon = (ImageView) itemView.findViewById(R.id.ivPlayIcon);
            likeText = (DrawableCenterTextView) itemView.findViewById(R.id.like);
            likeAnim = (ImageView) itemView.findViewById(R.id.like_anim);
        }
    }

    /**
     * Requires the non-ImageView layout, since likeText is null otherwise.
     */
    public void bindModel(IndexModel model) {
        likeText.setTag(model);
    }

}
