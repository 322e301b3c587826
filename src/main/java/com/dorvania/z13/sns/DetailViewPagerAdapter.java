package com.dorvania.z13.sns;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvania.z13.activity.SnsVideoActivity;
import com.dorvania.z13.activity.SnsWebViewActivity;
import com.dorvania.z13.sns.bean.Indextcarouse;

import java.util.List;

/**
 * The carousel pages of an SNS list: one picture per entry. A tap on a video entry (type 2) opens
 * the player, on a web entry (type 3) the web page; other types do nothing.
 */
public class DetailViewPagerAdapter extends PagerAdapter implements View.OnClickListener {
    private final Context context;
    private final List<Indextcarouse> list;

    public DetailViewPagerAdapter(Context context, List<Indextcarouse> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Indextcarouse item = list.get(position);
        imageView.setTag(item);
        imageView.setOnClickListener(this);
        Glide.with(context).load(item.getThumbnailUrl()).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        Indextcarouse item = (Indextcarouse) v.getTag();
        Intent intent;
        switch (item.getType()) {
            case 2:
                intent = new Intent(context, SnsVideoActivity.class);
                intent.putExtra("type", "video");
                intent.putExtra("url", item.getUrl());
                intent.putExtra("user", item.getAuthor());
                intent.putExtra("title", item.getName());
                intent.putExtra("shareUrl", item.getShareUrl());
                intent.putExtra("imageurl", item.getThumbnailUrl());
                context.startActivity(intent);
                break;
            case 3:
                intent = new Intent(context, SnsWebViewActivity.class);
                intent.putExtra("url", item.getUrl());
                intent.putExtra("title", item.getName());
                context.startActivity(intent);
                break;
        }
    }
}
