/*
 * Lets callers hear row taps as a bare position by wrapping their listener in the base adapter's
 * two-argument one. It also keeps a Context for subclasses to use when they bind rows.
 */
package com.dorvania.z13.album.adapter;

import android.content.Context;
import android.view.View;

import com.dorvania.z13.adapter.BaseRecyclerAdapter;

/**
 * A list adapter over one row layout whose row taps are heard by position only.
 */
public abstract class RecyclerViewAdapter extends BaseRecyclerAdapter {
    protected final Context context;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public RecyclerViewAdapter(Context context, int layoutId) {
        super(layoutId);
        this.context = context;
    }

    /**
     * The base keeps only one listener, so each call replaces the one before.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                listener.onItemClick(position);
            }
        });
    }
}
