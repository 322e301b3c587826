/*
 * Builds each carousel page on demand from item_grid_index. instantiateItem inflates the page,
 * fills in the title and the Glide thumbnail, wires the tap, adds the page to the container and
 * returns the page itself as its key. destroyItem removes that same view. isViewFromObject can
 * compare with == because the key and the view are one object.
 */
package com.dorvania.z13.sns;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvania.z13.activity.SnsVideoActivity;
import com.dorvania.z13.activity.SnsWebViewActivity;
import com.dorvania.z13.sns.bean.Indextcarouse;
import com.xiaomi.xy.sportscamera.R;

import java.util.List;

/**
 * The carousel of a video list page: one picture per slide; a tap plays a video slide (type 2) or
 * opens a web slide (type 3), as on the SNS home.
 */
public class DetailViewPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<Indextcarouse> slides;

    public DetailViewPagerAdapter(Context context, List<Indextcarouse> slides) {
        this.context = context;
        this.slides = slides;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent; the page is added to the container further down.
        View page = View.inflate(context, R.layout.item_grid_index, null);
        final Indextcarouse slide = slides.get(position);
        ((TextView) page.findViewById(R.id.tvTitle)).setText(slide.getName());
        ImageView image = (ImageView) page.findViewById(R.id.imageview);
        Glide.with(context).load(slide.getThumbnailUrl()).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Only the image is clickable, and a slide whose type is neither 2 nor 3 does
                // nothing on tap.
                switch (slide.getType()) {
                    case 2:
                        intent = new Intent(context, SnsVideoActivity.class);
                        // The video screen gets the same six extras that GridVideoAdapter sends,
                        // here filled from the slide.
                        intent.putExtra("type", "video");
                        intent.putExtra("url", slide.getUrl());
                        intent.putExtra("user", slide.getAuthor());
                        intent.putExtra("title", slide.getName());
                        intent.putExtra("shareUrl", slide.getShareUrl());
                        intent.putExtra("imageurl", slide.getThumbnailUrl());
                        context.startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(context, SnsWebViewActivity.class);
                        intent.putExtra("url", slide.getUrl());
                        intent.putExtra("title", slide.getName());
                        context.startActivity(intent);
                        break;
                }
            }
        });
        // The pager leaves it to instantiateItem to add the page, so skipping this would show
        // nothing.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page returned by instantiateItem, so it can be cast and removed directly.
        container.removeView((View) object);
    }
}
