/*
 * Shows a vertical list of tutorial cards, each with a cover image as wide as the screen and 200
 * dp tall, loaded from the model's media URL. Tapping a cover whose model has tags first reports
 * the chosen effect tag to the TagSelectListener. It then starts the tutorial screen for a result,
 * passing the content and share URLs with a language appended, plus the cover URL. The tag is
 * passed as well when EditLauncher can parse it as an effect. Covers whose model has no tags
 * ignore taps.
 */
package com.dorvania.z13.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvania.z13.community.RecEffectTutorialActivity;
import com.dorvania.z13.community.model.HowToPalyModel;
import com.dorvania.z13.community.model.TagModel;
import com.dorvania.z13.pictureedit.EditLauncher;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.DensityUtil;

import java.util.List;

public class HowToPlayAdapter extends RecyclerView.Adapter {
    private List<HowToPalyModel> items;
    private int itemWidth;
    private Activity activity;
    private TagSelectListener tagListener;

    public HowToPlayAdapter(Activity activity, TagSelectListener listener) {
        this.activity = activity;
        // Covers span the full screen width; their height is fixed in dp at bind time.
        itemWidth = DensityUtil.getScreenWidth(activity);
        tagListener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public PlayViewHolder createPlayHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.list_play_item, null);
        return new PlayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPlayItem((PlayViewHolder)holder, position);
    }

    public void bindPlayItem(final PlayViewHolder holder, int position) {
        final HowToPalyModel model = items.get(position);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, DensityUtil.dip2px(activity, 200.0f));
        holder.coverImage.setLayoutParams(params);
        GlideImageLoader.displayImageWithCallback(activity, model.mediaUrl, holder.coverImage, com.belterex.pic.R.color.transparent, new GlideImageLoader.LoadCallback() {
            @Override
            public void onLoadSuccess() {
                // The view's background is dropped only once the image has arrived. On failure the
                // background and the transparent placeholder stay.
                holder.coverImage.setBackground(null);
            }

            @Override
            public void onLoadFailure() {

            }
        });

        // A new listener is set on every bind so that it captures this position's model, replacing
        // the one left from the holder's previous row.
        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tagListener != null && model.tagList != null && !model.tagList.isEmpty()) {
                    String tag = null;
                    // 如果教程有多个滤镜，目前只取第一个
                    for (TagModel item : model.tagList) {
                        // The loop stops at the first tag whose mediaSpecial is 3. If none
                        // matches, tag stays null and onTagSelected receives null.
                        if(item.mediaSpecial == 3){
                            tag = item.name;
                            break;
                        }
                    }
                    // The listener hears about the tag before the tutorial activity is started.
                    tagListener.onTagSelected(tag);
                    Intent intent = new Intent(activity, RecEffectTutorialActivity.class);
                    intent.putExtra("url", RecEffectTutorialActivity.appendLanguage(model.contentUrl));
                    intent.putExtra("share_url",RecEffectTutorialActivity.appendLanguage(model.shareUrl));
                    intent.putExtra("thumb_url",model.mediaUrl);
                    // The effect extra is added only when parseEffect returns non-null for the
                    // tag.
                    if (EditLauncher.parseEffect(tag) != null){
                        intent.putExtra("effect",tag);
                    }
                    activity.startActivityForResult(intent, 201);
                }
            }
        });
    }

    /**
     * Keeps the caller's list reference and redraws all rows.
     */
    public void setItems(List<HowToPalyModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlayHolder(parent, viewType);
    }

    class PlayViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;

        public PlayViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(com.xiaomi.xy.sportscamera.R.id.image);
        }
    }

    public interface TagSelectListener {
        public void onTagSelected(String tag);
    }

}
