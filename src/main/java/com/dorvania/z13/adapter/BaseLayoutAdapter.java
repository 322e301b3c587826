package com.dorvania.z13.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A list adapter whose rows are inflated from one layout (layoutId). Subclasses give the count,
 * items and rows; ViewHolder keeps a row's views by id so a recycled row skips the lookups.
 */
public abstract class BaseLayoutAdapter extends BaseAdapter {
    protected int layoutId;

    public BaseLayoutAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        private final View rootView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }

        public View getRootView() {
            return rootView;
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = rootView.findViewById(id);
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
    }
}
