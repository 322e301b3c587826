/*
 * Lays out an optional header at position 0, followed by the history rows. headerCount is 1 only
 * while a header view is set, and every adapter position is shifted by it before items is indexed.
 * setHeaderView and setData both redraw the whole list. Clicks and deletes reach the listener with
 * the index into items, not the adapter position.
 */
package com.dorvania.z13.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvania.z13.module.HistoryModel;
import com.xiaomi.xy.sportscamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page's history list: a header view (hot tags/users and the history title) on top,
 * then one row per earlier search. A row's text repeats the search; its delete button removes it.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private View headerView;
    private List<HistoryModel> items = new ArrayList<>();
    private OnItemActionListener listener;

    public interface OnItemActionListener {
        void onItemClick(int position, HistoryModel item);

        void onItemDelete(int position, HistoryModel item);
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void setData(List<HistoryModel> data) {
        // A null argument becomes an empty list, so getItemCount and binding never meet null.
        items = data == null ? new ArrayList<HistoryModel>() : data;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is the header and 1 onward are items; without one, every
        // position is an item.
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return headerCount() + items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For the header the stored view itself is wrapped, not inflated.
        View view = viewType == TYPE_HEADER ? headerView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // The header keeps whatever content its owner gave it; nothing is bound here.
            return;
        }
        // Example: with a header, adapter position 3 gives index 2 and binds items.get(2).
        final int index = position - headerCount();
        final HistoryModel item = items.get(index);
        ((TextView) holder.itemView.findViewById(R.id.tvHistory)).setText(item.tagName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Both listeners report the list index and item captured when this row was
                    // last bound; with no listener set, taps do nothing.
                    listener.onItemClick(index, item);
                }
            }
        });
        holder.itemView.findViewById(R.id.ivHistoryDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemDelete(index, item);
                }
            }
        });
    }
}
