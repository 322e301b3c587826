/*
 * Shows tag models as chips in a flow layout and reacts to chip clicks in one of two modes, chosen
 * by forbidClick. setTags replaces every chip, and createTagView inflates and registers each one.
 * selectedViews mirrors the chips on screen, so getSelectedTags can read their models back in
 * display order. With forbidClick set, a click opens the tag's detail screen; otherwise the
 * clicked chip is removed and the listener receives the remaining tags. forbidClick is read when a
 * chip is inflated and again at click time, so it should be set before setTags to keep both
 * behaviors in step.
 */
package com.dorvania.z13.community.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.dorvania.z13.community.TagDetailActivity;
import com.dorvania.z13.community.model.TagModel;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

public class EquipmentTagListView extends FlowLayout implements View.OnClickListener {

    /**
     * Filled only by setTags and shrunk by removeTag; addTag adds a chip without adding its model
     * here.
     */
    private List<TagModel> tags = new ArrayList<>();
    private List<TagView> selectedViews = new ArrayList<>();

    private boolean forbidClick;
    private TagListView.OnTagClickListener tagClickListener;
    private Context context;

    public EquipmentTagListView(Context context){
        super(context);
        this.context = context;
    }

    public EquipmentTagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public EquipmentTagListView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private void createTagView(TagModel tagModel){
        TagView tagView;
        if(forbidClick){
            tagView = (TagView) View.inflate(getContext(), R.layout.activity_share_tag_item, null);
        } else{
            tagView = (TagView) View.inflate(getContext(), R.layout.list_tag_item, null);
        }
        // Every '#' becomes a space before trimming, so a name such as "#trail#" shows as "trail".
        tagView.setText(tagModel.name.replace("#", " ").trim());
        tagView.setTextColor(context.getResources().getColor(com.belterex.pic.R.color.black_75_percent));
        // The model is stored as the view's tag, and findTagView and both click paths recover it
        // from there; findViewWithTag matches it with equals.
        tagView.setTag(tagModel);
        tagView.setOnClickListener(this);
        addView(tagView);
        selectedViews.add(tagView);
    }

    public void addTag(TagModel tagModel) {
        createTagView(tagModel);
    }

    public void removeTag(TagModel tagModel) {
        tags.remove(tagModel);
        View view = findTagView(tagModel);
        selectedViews.remove(view);
        removeView(view);
    }

    public View findTagView(TagModel tagModel){
        return findViewWithTag(tagModel);
    }

    public List<TagModel> getSelectedTags() {
        List<TagModel> result = new ArrayList<>();
        if (selectedViews != null && selectedViews.size() > 0) {
            for (TagView selectedTagView : selectedViews) {
                TagModel tagModel = (TagModel) selectedTagView.getTag();
                result.add(tagModel);
            }
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        if(forbidClick){
            // Opens the tag's detail page
            TagView selectedTagView = (TagView) view;
            selectedViews.remove(selectedTagView);
            TagModel tagModel = (TagModel) selectedTagView.getTag();
            if (tagModel != null) {
                Intent intent = new Intent(view.getContext(), TagDetailActivity.class);
                // The id is sent as a string under "TAG", alongside the raw name, with any '#'
                // kept, under "NAME".
                intent.putExtra("TAG", tagModel.id+"");
                intent.putExtra("NAME", tagModel.name);
                view.getContext().startActivity(intent);
            }
        } else{
            // Removes the clicked tag and reports the remaining selection
            if (view instanceof TagView) {
                TagView selectedTagView = (TagView) view;
                selectedViews.remove(selectedTagView);
                TagModel tagModel = (TagModel) selectedTagView.getTag();
                if (tagModel != null) {
                    removeTag(tagModel);
                }
            }

            // The listener is told after the removal, so the list it gets no longer holds the
            // clicked tag.
            if (tagClickListener != null) {
                tagClickListener.onSelectionChanged(getSelectedTags());
            }
        }
    }

    public void setForbidClick(boolean forbidClick){
        this.forbidClick = forbidClick;
    }

    public void setTagClickListener(TagListView.OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }


    /**
     * The list must be non-null; chips are rebuilt in list order after all old views and both
     * lists are cleared.
     */
    public void setTags(List<TagModel> list) {
        removeAllViews();
        selectedViews.clear();
        tags.clear();
        tags.addAll(list);
        for (TagModel tagModel : tags) {
            addTag(tagModel);
        }
    }
}
