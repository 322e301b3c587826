/*
 * Shows the daily-best posts as a grid of cells built in code rather than inflated. setData swaps
 * the whole list and redraws. setPresenter and setDefaultBackground are held for later binds, and
 * a null presenter makes like taps do nothing. Each bind loads the thumbnail, writes the count and
 * sets fresh click listeners. Those listeners capture that cell's current model, so a recycled
 * cell never acts on the post it showed before.
 */
package com.dorvania.z13.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvania.z13.community.model.IndexModel;
import com.dorvania.z13.community.presenter.DailyBestPresenter;
import com.priberex.common.imageloader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily-best grid: each cell shows a post's thumbnail and its like count. Tapping the picture
 * opens the post, tapping the count likes or unlikes it through the presenter.
 */
public class IndexGridAdapter extends RecyclerView.Adapter<IndexGridAdapter.Holder> {
    private final Context context;
    /**
     * Starts as an empty list so getItemCount works before setData is called.
     */
    private List<IndexModel> data = new ArrayList<>();
    private DailyBestPresenter presenter;
    /**
     * Drawable id for the placeholder. Zero means none: no background is set, and 0 is passed to
     * the image loader.
     */
    private int defaultBackground;

    public IndexGridAdapter(Context context) {
        this.context = context;
    }

    public void setPresenter(DailyBestPresenter presenter) {
        this.presenter = presenter;
    }

    public void setData(List<IndexModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setDefaultBackground(int drawableId) {
        defaultBackground = drawableId;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The picture's height is a third of the parent's width at the time the cell is created;
        // for example, a 1080 px wide parent gives 360 px.
        cell.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
        TextView likes = new TextView(parent.getContext());
        cell.addView(likes);
        return new Holder(cell, image, likes);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final IndexModel model = data.get(position);
        if (defaultBackground != 0) {
            holder.image.setBackgroundResource(defaultBackground);
        }
        // A null or empty thumbnail clears the picture, so a recycled cell does not keep the last
        // post's image.
        if (model.thumbnailUrl != null && !model.thumbnailUrl.isEmpty()) {
            GlideImageLoader.displayImage(context, model.thumbnailUrl, holder.image, defaultBackground);
        } else {
            holder.image.setImageDrawable(null);
        }
        holder.likes.setText(String.valueOf(model.likes));
        // Listeners are replaced on every bind, so each one refers to the model bound here.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // by name: the post screen is CommunityDetailActivity, keyed by "CommunityModel"
                Intent intent = new Intent().setClassName(context, "com.dorvania.z13.community.CommunityDetailActivity");
                intent.putExtra("CommunityModel", model.mediaId);
                context.startActivity(intent);
            }
        });
        holder.likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // islike 1 means already liked, so the tap sends false to unlike. Any other
                    // value sends true to like.
                    presenter.sendPraise(model.mediaId, model.islike != 1);
                }
            }
        });
    }

    /**
     * Holds direct references to the cell's views, since views built in code have no ids to look
     * up.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView likes;

        Holder(View itemView, ImageView image, TextView likes) {
            super(itemView);
            this.image = image;
            this.likes = likes;
        }
    }
}
