package com.dorvania.z13.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A ListView adapter over one row layout: subclasses inflate layoutId in getView and keep a
 * ViewHolder in the row's tag.
 */
public abstract class SimpleListAdapter extends BaseAdapter {
    protected final int layoutId;

    public SimpleListAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    /** A row; its views are looked up once by id and kept. */
    public static class ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();
        private final View rootView;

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
