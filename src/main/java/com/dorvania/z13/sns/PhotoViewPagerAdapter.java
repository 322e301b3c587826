/*
 * Backs a ViewPager of photos. The pager asks getCount for the number of pages. instantiateItem
 * builds a new ImageView for a position and returns that view as the page key. destroyItem removes
 * the same view, and isViewFromObject compares views against keys by identity.
 */
package com.dorvania.z13.sns;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvania.z13.sns.bean.PicInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One page per SNS photo, each its full-size picture (through the image loader, whose disk cache
 * the share panel then reads the file from).
 */
public class PhotoViewPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<PicInfo> photos;
    /**
     * Shared by every page. The disk cache keeps each full-size picture's file after it has been
     * shown.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();

    public PhotoViewPagerAdapter(Context context, List<PicInfo> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of a crash.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The loader fills the view asynchronously, so the page is added to the container before
        // its picture arrives.
        ImageLoader.getInstance().displayImage(photos.get(position).getPicUrl(), imageView, options);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
