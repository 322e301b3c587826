package com.dorvania.z13.sns;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvania.z13.activity.SnsViewPhotoActivity;
import com.dorvania.z13.sns.bean.PicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Square thumbnails of SNS photos for a grid. On the home page (isHome) at most HOME_COUNT
 * photos are shown. A tapped photo opens the photo viewer on the whole list at that photo.
 */
public class GridImageAdapter extends BaseAdapter {
    public static final int HOME_COUNT = 6;
    private final Context context;
    private final List<PicInfo> pics;
    private final boolean isHome;

    public GridImageAdapter(Context context, List<PicInfo> pics, boolean isHome) {
        this.context = context;
        this.pics = pics;
        this.isHome = isHome;
    }

    @Override
    public int getCount() {
        int count = pics == null ? 0 : pics.size();
        return isHome ? Math.min(count, HOME_COUNT) : count;
    }

    @Override
    public PicInfo getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        Glide.with(context).load(getItem(position).getThumbnailUrl()).into(imageView);
        // Glide keeps its request in the view's tag, so the position is held by the listener.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SnsViewPhotoActivity.class);
                intent.putExtra("photo", new ArrayList<>(pics));
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
        return imageView;
    }
}
