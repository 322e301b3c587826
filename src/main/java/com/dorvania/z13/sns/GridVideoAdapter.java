/*
 * Maps each Video in the list to a grid cell. getView reuses convertView when given one, otherwise
 * inflates item_grid_index, then sets the title, loads the thumbnail with Glide and replaces the
 * cell's click listener. A tap starts SnsVideoActivity with the video's URL, author, name, share
 * URL and thumbnail as extras.
 */
package com.dorvania.z13.sns;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvania.z13.activity.SnsVideoActivity;
import com.dorvania.z13.sns.bean.Video;
import com.xiaomi.xy.sportscamera.R;

import java.util.List;

/** SNS videos in a grid: thumbnail and name; a tap plays the video. */
public class GridVideoAdapter extends BaseAdapter {
    private final Context context;
    private final List<Video> videos;

    public GridVideoAdapter(Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no cells and getItem is not reached.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_index, parent, false);
        }
        // video is final so the click listener keeps the video of this bind; rebinding a recycled
        // cell replaces both.
        final Video video = getItem(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.imageview);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(video.getVideoName());
        // Glide cancels any earlier load on a reused ImageView, so a recycled cell does not show
        // the previous thumbnail once this one arrives.
        Glide.with(context).load(video.getThumbnailUrl()).into(image);
        // The whole cell is clickable, not just the image as in the carousel.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SnsVideoActivity.class);
                intent.putExtra("type", "video");
                intent.putExtra("url", video.getVideoUrl());
                intent.putExtra("user", video.getVideoAuthor());
                intent.putExtra("title", video.getVideoName());
                intent.putExtra("shareUrl", video.getShareUrl());
                intent.putExtra("imageurl", video.getThumbnailUrl());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
