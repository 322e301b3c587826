package com.dorvania.z13.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A list adapter over one row layout: rows are inflated from layoutId, subclasses bind them
 * (onBindViewHolder, onBindItem or convert) and give the row count (getItemCount or getDataCount),
 * and a tap on a row goes to the OnItemClickListener with its position.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder> {
    private final int layoutId;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public BaseRecyclerAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public int getDataCount() {
        return 0;
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindItem(holder, position);
    }

    public void onBindItem(ViewHolder holder, int position) {
        convert(holder, position);
    }

    public void convert(ViewHolder holder, int position) {
    }

    /** A row; its views are looked up once by id and kept. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public TextView getTextView(int id) {
            return (TextView) getView(id);
        }

        public ImageView getImageView(int id) {
            return (ImageView) getView(id);
        }

        public View getConvertView() {
            return itemView;
        }
    }
}
