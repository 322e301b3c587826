/*
 * Lists font choices in a RecyclerView and holds the selected one. Items are FontSelection unions;
 * getItemViewType returns the union tag's ordinal, createHolder builds a data-bound holder for the
 * font-spec tag and throws for any other, and bindHolder hands the row its FontSpec. selected
 * starts as null and rows reach it through the adapter set on their binding.
 */
package com.priberex.videoeditorui.font;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.util.VEUnion2;
import com.google.common.collect.ImmutableList;
import com.priberex.videoeditorui.databinding.DBVariable;
import com.priberex.videoeditorui.databinding.ListVeFontBinding;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.Holder> {
    public final ObservableValue<ImmutableList<FontSelection>> items
            = ObservableValue.of(ImmutableList.<FontSelection>of());
    public final DBVariable<FontSelection> selected = DBVariable.create(null);
    @Override public int getItemCount() {
        return items.getValue().size();
    }
    public Holder createHolder(ViewGroup parent, int viewType) {
        // Only the FontSpec case has a layout; a FontResult entry reports the Type2 ordinal as its
        // viewType and so reaches the exception.
        if (viewType == VEUnion2.VEUnionType.Type1.ordinal()) {
            Holder.BindingHolder holder = new Holder.BindingHolder(
                    ListVeFontBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            holder.binding.setAdapter(this);
            return holder;
        }
        else
            throw new RuntimeException("Unrecognized viewType " + viewType);
    }
    @Override public void onBindViewHolder(Holder holder, int position) {
        bindHolder(holder, position);
    }
    public void bindHolder(Holder holder, int position) {
        // Holder's constructor is private, so its subclasses can only be declared inside
        // FontAdapter; BindingHolder is the one declared.
        if (holder instanceof Holder.BindingHolder) {
            Holder.BindingHolder bindingHolder = (Holder.BindingHolder) holder;
            FontSpec fontItem = items.getValue().get(position).first();
            bindingHolder.binding.setFontItem(fontItem);
        }
        else
            throw new RuntimeException("Sealed class ViewHolder is broken " + holder.getClass());
    }
    @Override public int getItemViewType(int position) {
        return items.getValue().get(position).getType().ordinal();
    }
    @Override public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    public static class Holder extends RecyclerView.ViewHolder {
        private Holder(View itemView) {
            super(itemView);
        }
        public static class BindingHolder extends Holder {
            final ListVeFontBinding binding;
            BindingHolder(ListVeFontBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
