/*
 * Flow layout of tag chips built from TagModel objects, each chip keeping its model as its view
 * tag. Chips added through setTags or addTag start unselected, addSelectedTag adds one already
 * selected, and selectedViews records selected chips in the order they were chosen. A tap either
 * hands the tag to a hot-tag listener, leaving the selection alone, or toggles the chip and
 * reports the new selection. The getters read the models back out of selectedViews.
 */
package com.dorvania.z13.community.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dorvania.z13.community.model.TagModel;
import com.xiaomi.xy.sportscamera.R;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class TagListView extends FlowLayout implements View.OnClickListener {

    private List<TagModel> tags = new ArrayList<>();
    /**
     * Chips currently selected, in selection order; every selection getter builds its result from
     * this list.
     */
    private List<TagView> selectedViews = new ArrayList<>();
    private Context context;
    private OnTagClickListener tagClickListener;
    private OnHotTagClickListener hotTagClickListener;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void addTagView(TagModel tag){

        // A tag is skipped only when it has both no name and no positive id, so one with id 5 and
        // an empty name still gets a blank chip.
        if(TextUtils.isEmpty(tag.name) && tag.id <= 0){
            Logger.log("tag is empty, skip");
        }else{
            TagView tagView = (TagView) View.inflate(getContext(), R.layout.activity_share_tag_item, null);
            // Hash signs become spaces and the ends are trimmed, so "#run" shows as "run".
            tagView.setText(tag.name == null ? "" : tag.name.replace("#", " ").trim());
            tagView.setTextColor(context.getResources().getColor(com.belterex.pic.R.color.black_75_percent));
            tagView.setTag(tag);
            tagView.setOnClickListener(this);
            addView(tagView);
        }

    }

    /**
     * Adds a chip only; the list returned by getTags is not changed.
     */
    public void addTag(TagModel tag){
        addTagView(tag);
    }
    public void addSelectedTag(TagModel tag){
        TagView tagView = (TagView) View.inflate(getContext(),R.layout.activity_share_tag_item,null);
        // Unlike addTagView there is no empty check, and a null name throws here.
        tagView.setText(tag.name.replace("#", " ").trim());
        tagView.setBackgroundResource(R.drawable.hot_tag_bg_pre);
        tagView.setTextColor(context.getResources().getColor(com.yi.player.R.color.white));
        tagView.setTag(tag);
        tagView.setOnClickListener(this);
        addView(tagView);
        selectedViews.add(tagView);
    }

    public List<String> getSelectedTagNames() {
        List<String> tagNames = new ArrayList<>();
        if (selectedViews != null && selectedViews.size() > 0) {
            for (TagView tagView : selectedViews) {
                tagNames.add(((TagModel) tagView.getTag()).name);
            }
        }
        return tagNames;
    }

    public List<TagModel> getSelectedTags() {
        List<TagModel> tags = new ArrayList<>();
        if (selectedViews != null && selectedViews.size() > 0) {
            for (TagView tagView : selectedViews) {
                tags.add((TagModel) tagView.getTag());
            }
        }
        return tags;
    }

    /**
     * Joins selected ids with commas and drops the last comma, so ids 3 and 7 give "3,7"; with no
     * selection it returns null, not an empty string.
     */
    public String getTagIds(){
        StringBuffer tagIds = new StringBuffer();
        if (selectedViews != null && selectedViews.size() > 0) {
            for (TagView tagView : selectedViews) {
                tagIds.append( ((TagModel) tagView.getTag()).id + ",");
            }
        }
        if(tagIds.length() > 0){
            return tagIds.substring(0, tagIds.length() - 1);
        }
        return null;
    }

    public List<TagModel> getTags() {
        return tags;
    }


    @Override
    public void onClick(View v) {
        if(v instanceof TagView){
            TagView clickTag = (TagView)v;
            // When a hot-tag listener is set it takes every tap and the selection never changes;
            // otherwise the tap toggles membership in selectedViews and swaps background and text
            // color.
            if (hotTagClickListener != null) {
                hotTagClickListener.onHotTagClick((TagModel) clickTag.getTag());
            } else {
                if (selectedViews.contains(clickTag)) {
                    selectedViews.remove(clickTag);
                    clickTag.setTextColor(context.getResources().getColor(com.belterex.pic.R.color.tag_bg_color));
                    clickTag.setBackgroundResource(R.drawable.hot_tag_bg);
                } else {
                    selectedViews.add(clickTag);
                    clickTag.setBackgroundResource(R.drawable.hot_tag_bg_pre);
                    clickTag.setTextColor(context.getResources().getColor(com.yi.player.R.color.white));
                }

                if (tagClickListener != null) {
                    // The listener gets a fresh list of all selected models, not just the tapped
                    // one.
                    tagClickListener.onSelectionChanged(getSelectedTags());
                }
            }
        }
    }

    public void setTagClickListener(OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    /**
     * 设置标签
     */
    public void setTags(List<TagModel> tags) {
        // Rebuilding drops every chip and the whole selection, including chips added by
        // addSelectedTag.
        removeAllViews();
        selectedViews.clear();
        // clear() empties the previous list object itself, unless the same list is passed again.
        // The new list is then kept by reference, not copied, and must not be null.
        if (this.tags != tags) {
            this.tags.clear();
        }
        this.tags = tags;
        for (TagModel tagModel : this.tags) {
            addTag(tagModel);
        }
    }

    public interface OnTagClickListener {
        public void onSelectionChanged(List<TagModel> selectedTags);
    }

    public interface OnHotTagClickListener {
        public void onHotTagClick(TagModel hotTagModel);
    }

    public void setHotTagClickListener(OnHotTagClickListener hotTagClickListener) {
        this.hotTagClickListener = hotTagClickListener;
    }
}
