package com.dorvania.z13.moments;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvania.z13.sns.bean.Indextcarouse;
import com.xiaomi.xy.sportscamera.R;

import java.util.List;

/** The search screen's banner: one page per slide, its picture and name. */
class BannerPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<?> slides;

    BannerPagerAdapter(Context context, List<?> slides) {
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
        View page = View.inflate(context, R.layout.item_grid_index, null);
        Indextcarouse slide = (Indextcarouse) slides.get(position);
        ((TextView) page.findViewById(R.id.tvTitle)).setText(slide.getName());
        Glide.with(context).load(slide.getThumbnailUrl()).into((ImageView) page.findViewById(R.id.imageview));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
