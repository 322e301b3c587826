package com.dorvania.z13.sns;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvania.z13.activity.SnsVideoActivity;
import com.dorvania.z13.sns.bean.Video;

import java.util.List;

/**
 * 16:9 thumbnails of SNS videos for a two-column grid. A tap opens the video player with the
 * video's URL, author, name, share URL and picture.
 */
public class GridVideoAdapter extends BaseAdapter implements View.OnClickListener {
    private final Context context;
    private final List<Video> videos;

    public GridVideoAdapter(Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Video getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int width = parent.getResources().getDisplayMetrics().widthPixels / 2;
            imageView.setLayoutParams(new AbsListView.LayoutParams(width, width * 9 / 16));
            imageView.setOnClickListener(this);
        }
        Video video = getItem(position);
        imageView.setTag(video);
        Glide.with(context).load(video.getThumbnailUrl()).into(imageView);
        return imageView;
    }

    @Override
    public void onClick(View v) {
        Video video = (Video) v.getTag();
        Intent intent = new Intent(context, SnsVideoActivity.class);
        intent.putExtra("type", "video");
        intent.putExtra("url", video.getVideoUrl());
        intent.putExtra("user", video.getVideoAuthor());
        intent.putExtra("title", video.getVideoName());
        intent.putExtra("shareUrl", video.getShareUrl());
        intent.putExtra("imageurl", video.getThumbnailUrl());
        context.startActivity(intent);
    }
}
