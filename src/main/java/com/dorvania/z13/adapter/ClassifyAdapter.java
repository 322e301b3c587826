package com.dorvania.z13.adapter;

import com.dorvania.z13.community.model.Classify;
import com.xiaomi.xy.sportscamera.R;

import java.util.List;

/**
 * The discover page's horizontal row of tag categories; each row shows the category name.
 */
public class ClassifyAdapter extends BaseRecyclerAdapter {

    private List<Classify> classifies;

    public ClassifyAdapter() {
        super(R.layout.v_classify_item);
    }

    /**
     * Only replaces the list. Callers notify afterwards.
     */
    public void setClassifies(List<Classify> classifies) {
        this.classifies = classifies;
    }

    @Override
    public int getItemCount() {
        return classifies == null ? 0 : classifies.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.getTextView(R.id.classify_name).setText(classifies.get(position).name);
    }
}
