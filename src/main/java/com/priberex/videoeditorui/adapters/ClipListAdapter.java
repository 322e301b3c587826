/*
 * Shows a list of SpriteGroup rows in a RecyclerView and holds a selected group that each row can
 * reach through the adapter. Every new items list refreshes the whole view. The first element of
 * each list is offered to selected through a filter on the selection stream. Row ids come from the
 * groups' hash codes.
 */
package com.priberex.videoeditorui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvavan.video.func.FilterParamAdapter;
import com.norvavan.video.func.Functions;
import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.binding.rx.Observables;
import com.priberex.videoeditorui.databinding.DBVariable;
import com.priberex.videoeditorui.databinding.ListVeStickerCategoryBinding;
import com.priberex.videoeditorui.pojos.SpriteGroup;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func2;

public class ClipListAdapter extends RecyclerView.Adapter {

    /**
     * Starts null. The items stream below writes into it, and row layouts read it through the
     * adapter they are given.
     */
    public final DBVariable<SpriteGroup> selected = DBVariable.create(null);

    public final ObservableValue<List<SpriteGroup>> items = ObservableValue.of(new ArrayList<SpriteGroup>());

    {
        // Takes the first group of every list and merges it with the selection stream. The
        // predicate passes only when its second argument is null, and whatever passes is written
        // back into selected.
        items.asObservable()
                .lift(Observables.firstOfList())
                .compose(Observables.convergeFiltered(Observables.ConvergeType.With, selected.asObservable(), new Func2<SpriteGroup, SpriteGroup, Boolean>() {
                    @Override
                    public Boolean call(SpriteGroup previous, SpriteGroup current) {
                        return current == null;
                    }
                }))
                .subscribe(selected.asSetter())
        ;

        // Every list emitted, including the initial empty one, triggers a view refresh. The list
        // value itself is ignored.
        items.asObservable().subscribe(Functions.ignoringInput(FilterParamAdapter.notifyRecyclerView(ClipListAdapter.this)));

        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.getValue().size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the group's hashCode widened to long, so rows are matched across refreshes by
        // that hash.
        return items.getValue().get(position).hashCode();
    }

    public ClipViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final ListVeStickerCategoryBinding binding = ListVeStickerCategoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        binding.setAdapter(ClipListAdapter.this);

        return new ClipViewHolder(binding);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only makes ClipViewHolder instances.
        bindItemViewHolder((ClipViewHolder) holder, position);
    }

    public void bindItemViewHolder(ClipViewHolder holder, int position) {
        holder.binding.setItem(items.getValue().get(position));
    }

    public static class ClipViewHolder extends RecyclerView.ViewHolder {
        final ListVeStickerCategoryBinding binding;

        public ClipViewHolder(ListVeStickerCategoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
