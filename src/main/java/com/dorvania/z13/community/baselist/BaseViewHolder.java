package com.dorvania.z13.community.baselist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder for the base lists: HeaderRecyclerAdapter binds it with its data position
 * (bindData), and a tap on the row reports that position to onItemClick.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    private int dataPosition = -1;

    public BaseViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, dataPosition);
            }
        });
    }

    public void bindData(int position) {
        dataPosition = position;
        bind(position);
    }

    public void bind(int position) {
        bindView(itemView, position);
    }

    public void bindView(View view, int position) {
    }

    public void onItemClick(View view, int position) {
    }
}
