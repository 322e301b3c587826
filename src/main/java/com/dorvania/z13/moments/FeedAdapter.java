package com.dorvania.z13.moments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

/** The entries of a moments feed: thumbnail, title and like count of each. */
public class FeedAdapter extends BaseAdapter {
    private final Context context;
    private final FeedType feedType;
    private List<FeedDataBean> data = new ArrayList<>();

    public FeedAdapter(Context context, FeedType feedType) {
        this.context = context;
        this.feedType = feedType;
    }

    public void setData(List<FeedDataBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public FeedDataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.moments_feed_item, parent, false);
        }
        FeedDataBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.feed_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.feed_like_count)).setText(String.valueOf(item.getLikeCount()));
        ImageView image = (ImageView) convertView.findViewById(R.id.feed_image);
        Glide.with(context).load(item.getThumbImageUrl()).into(image);
        return convertView;
    }
}
