/*
 * Shows a list of sprite sources as sticker rows in a RecyclerView, binding each row's sticker and
 * the adapter itself into a data-binding layout. Replacing items refreshes the view, and row ids
 * derive from each source's base name. The selection holder starts null and is reached by rows
 * through the adapter binding.
 */
package com.priberex.videoeditorui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norvavan.video.func.FilterParamAdapter;
import com.norvavan.video.func.Functions;
import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.sprite.SpriteLoader;
import com.norvavan.video.sprite.SpriteSource2;
import com.priberex.videoeditorui.databinding.DBVariable;
import com.priberex.videoeditorui.databinding.ListVeStickerBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸列表
 */
public class SpriteListAdapter extends RecyclerView.Adapter {
    public final DBVariable<SpriteLoader> selection = DBVariable.create(null);
    public final ObservableValue<List<SpriteSource2>> items = ObservableValue.of(new ArrayList<SpriteSource2>());
    {
        // skip(1) drops the value present at construction, so only lists set later refresh the
        // view.
        items.asObservable()
                .skip(1)
                .subscribe(Functions.ignoringInput(FilterParamAdapter.notifyRecyclerView(SpriteListAdapter.this)));
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.getValue().size();
    }

    @Override
    public long getItemId(int position) {
        // Ids hash the base name, so two sources with the same base name share an id.
        return items.getValue().get(position).getBaseName().hashCode();
    }

    /**
     * 创建RecyclerView.Adapter中的每一个ViewHolder
     */
    public SpriteViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        final ListVeStickerBinding binding = ListVeStickerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ///为每一个ViewHolder进行初始化
        binding.setAdapter(SpriteListAdapter.this);

        return new SpriteViewHolder(binding);
    }

    /**
     * 与每一个ViewHolder进行绑定
     */
    public void bindItemViewHolder(SpriteViewHolder holder, int position) {
        holder.binding.setSticker(items.getValue().get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only makes SpriteViewHolder instances.
        bindItemViewHolder((SpriteViewHolder)holder, position);
    }

    /**
     * 使用DataBinding inflate出布局，然后赋值给ViewHolder
     */
    public static class SpriteViewHolder extends RecyclerView.ViewHolder {
        final ListVeStickerBinding binding;

        /**
         * The binding is kept so bindItemViewHolder can set the sticker on the same row.
         */
        public SpriteViewHolder(ListVeStickerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
