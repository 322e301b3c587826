/*
 * Lists video filter presets in a RecyclerView and holds the current choice. The constructor loads
 * the preset list once from FilterPresets for the given context and seeds selection with its first
 * entry. onCreateViewHolder inflates a data-bound row that receives this adapter, and
 * onBindViewHolder only swaps the row's item, so selection is shared with rows through the
 * DBVariable rather than through rebinding.
 */
package com.priberex.videoeditorui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvavan.video.util.Lists2;
import com.priberex.videoeditorui.config.FilterPresets;
import com.priberex.videoeditorui.databinding.DBVariable;
import com.priberex.videoeditorui.databinding.ListVeFilterBinding;
import com.priberex.videoeditorui.pojos.VEFilterItem;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    static class FilterHolder extends RecyclerView.ViewHolder {
        final ListVeFilterBinding binding;
        public FilterHolder(ListVeFilterBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
    public final List<VEFilterItem> filters;
    public final DBVariable<VEFilterItem> selection;
    public FilterAdapter(Context context) {
        // filters is fixed after construction, so getItemCount and bindHolder index the same list
        // for the adapter's whole life.
        filters = FilterPresets.presets.call(context);
        selection = new DBVariable<>(Lists2.first(filters));
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public FilterHolder createHolder(ViewGroup parent, int viewType) {
        ListVeFilterBinding binding = ListVeFilterBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // Set once per inflated row, not per bind, because the adapter a recycled holder refers to
        // never changes.
        binding.setAdapter(this);
        return new FilterHolder(binding);
    }
    public void bindHolder(FilterHolder holder, int position) {
        holder.binding.setItem(filters.get(position));
    }

}
