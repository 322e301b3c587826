/*
 * Shows a list of float values as centered text cells in a RecyclerView and reports a tapped value
 * to a SpeedChangeListener. The adapter keeps one selected value, and binding paints the matching
 * cell white and the others black. Each holder stores the value it last bound, so its click
 * handler, set once when the holder is created, reports whatever the cell currently shows.
 */
package com.priberex.videoeditorui.videoClip.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberex.common.util.DensityUtil;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.videoClip.dao.SpeedChangeListener;

import java.util.List;

public class FloatValueAdapter extends RecyclerView.Adapter {

    private List<Float> items;
    /**
     * Compared with == against each item, so a cell is highlighted only on an exact float match.
     */
    private float selectedValue;
    private SpeedChangeListener listener;

    public FloatValueAdapter(List<Float> items, SpeedChangeListener listener, float selectedValue) {
        this.items = items;
        this.selectedValue = selectedValue;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Does not redraw anything; call refresh afterwards so the bound cells repaint with the new
     * selection.
     */
    public void setSelectedValue(float selectedValue) {
        this.selectedValue = selectedValue;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public static final class ValueViewHolder extends RecyclerView.ViewHolder {

        public float value;
        public TextView label;


        public ValueViewHolder(TextView itemView, final SpeedChangeListener listener) {
            super(itemView);
            this.label = itemView;
            this.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, not at creation, so a recycled holder reports
                    // its newest bound value.
                    listener.onSpeedChanged(value);
                }
            });
        }
    }

    @Override
    public ValueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createValueViewHolder(parent, viewType);
    }

    public ValueViewHolder createValueViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // Each cell is a fixed 50 dp wide and wraps its text height, with a 12 dp gap above it.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(DensityUtil.dpToPx(parent.getContext(), 50.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtil.dpToPx(parent.getContext(), 12.0f);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        return new ValueViewHolder(textView, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindValue((ValueViewHolder) holder, position);
    }

    public void bindValue(ValueViewHolder holder, int position) {
        // String.valueOf keeps a decimal part, so 2f shows as "2.0" and 1.5f as "1.5".
        holder.label.setText(String.valueOf(items.get(position)));
        // Set on every bind because recycled holders move between positions and the click handler
        // relies on this field.
        holder.value = items.get(position);

        if (holder.value == selectedValue) {
            holder.label.setTextColor(ContextCompat.getColor(holder.label.getContext(), R.color.white));
        } else {
            holder.label.setTextColor(ContextCompat.getColor(holder.label.getContext(), R.color.black));
        }
    }
}
