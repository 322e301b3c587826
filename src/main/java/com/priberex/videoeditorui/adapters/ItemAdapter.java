/*
 * Shows music categories in a RecyclerView and keeps a selected category. Two subscriptions made
 * in the constructor drive it: one feeds the list's first element into selected only while nothing
 * is selected, the other asks the RecyclerView to refresh on every list emission. Callers replace
 * items wholesale; getItemCount and bindHolder read items.getValue() at call time, so counts and
 * rows follow the latest list.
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
import com.priberex.videoeditorui.databinding.ListVeMusicCategoryBinding;
import com.priberex.videoeditorui.pojos.MusicSource;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func2;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {
    public final ObservableValue<List<MusicSource>> items = ObservableValue.of(new ArrayList<MusicSource>());
    public final DBVariable<MusicSource> selected = DBVariable.create(null);
    public ItemAdapter() {
        // Values derived from the list are paired with the current selection; the predicate lets
        // one through only when that selection is null, and survivors are written into selected. A
        // user's choice therefore survives later list replacements, while an empty selection is
        // filled from the new list.
        items.asObservable()
                .lift(Observables.<MusicSource>firstOfList())
                .compose(Observables.<MusicSource, MusicSource>convergeFiltered(
                        Observables.ConvergeType.With, selected.asObservable(), new Func2<MusicSource, MusicSource, Boolean>() {
                            @Override public Boolean call(MusicSource musicSource, MusicSource musicSource2) {
                                return musicSource2 == null;
                            }
                        }))
                .subscribe(selected.asSetter());
        // The emitted list itself is ignored; any emission only asks the adapter to refresh.
        items.asObservable()
                .subscribe(Functions.ignoringInput(FilterParamAdapter.notifyRecyclerView(this)));
    }
    @Override public int getItemCount() {
        return items.getValue().size();
    }
    public static class ItemHolder extends RecyclerView.ViewHolder {
        final ListVeMusicCategoryBinding binding;
        public ItemHolder(ListVeMusicCategoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        ListVeMusicCategoryBinding binding = ListVeMusicCategoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        binding.setAdapter(this);
        return new ItemHolder(binding);
    }
    @Override public void onBindViewHolder(ItemHolder holder, int position) {
        bindHolder(holder, position);
    }
    public void bindHolder(ItemHolder holder, int position) {
        holder.binding.setItem(items.getValue().get(position));
    }
    @Override public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
