package com.dorvania.z13.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A list or grid adapter whose rows all inflate one layout. Subclasses give the layout to the
 * constructor and keep a ViewHolder in each row's tag.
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

    /**
     * Finds a row's views once and keeps them, so a recycled row looks nothing up again.
     */
    public static class ViewHolder {
        private final View rootView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }

        public View getRootView() {
            return rootView;
        }

        public View getConvertView() {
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

        public View findView(int id) {
            return getView(id);
        }

        public TextView getTextView(int id) {
            return (TextView) getView(id);
        }

        public TextView findTextView(int id) {
            return getTextView(id);
        }

        public ImageView getImageView(int id) {
            return (ImageView) getView(id);
        }

        public ImageView findImageView(int id) {
            return getImageView(id);
        }
    }
}
