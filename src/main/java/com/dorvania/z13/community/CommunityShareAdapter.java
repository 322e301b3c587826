/*
 * Fills a grid with one cropped thumbnail cell per shared post. setData swaps the list and
 * redraws. A null list counts as empty, and the cell image comes from each model's share image
 * url.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvania.z13.community.model.CommunityModel;
import com.priberex.common.imageloader.GlideImageLoader;
import com.xiaomi.xy.sportscamera.R;

import java.util.List;

/**
 * Grid cells of CommunityShareFragment: one square thumbnail per shared post.
 */
class CommunityShareAdapter extends BaseAdapter {
    private final Context context;
    private List<CommunityModel> models;

    CommunityShareAdapter(Context context, List<CommunityModel> models) {
        this.context = context;
        this.models = models;
    }

    void setData(List<CommunityModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public CommunityModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every cell is a bare ImageView, so a recycled view is reused as it is. Only a new view
        // gets its scale type and size set.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Before layout the parent's width is 0, so the height falls back to wrap content.
            // Otherwise it is a third of the width; for example, 1080 gives 360.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : AbsListView.LayoutParams.WRAP_CONTENT;
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        }
        // Loaded on every bind, with pic_default shown until the image arrives or if loading
        // fails.
        GlideImageLoader.displayImage(context, getItem(position).getShareImageUrl(), imageView, R.drawable.pic_default);
        return imageView;
    }
}
