package com.dorvania.z13.moments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments under a moments entry, one "author: text" row each. Collapsed, only the first
 * comment shows; a tap on a row goes to the listener with its author.
 */
public class CommentListAdapter extends BaseAdapter {
    public interface OnCommentClickListener {
        void onCommentClick(UserBean author);
    }

    private final Context context;
    private final OnCommentClickListener listener;
    private final List<UserBean> authors = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private boolean expanded;

    public CommentListAdapter(Context context, OnCommentClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setComments(List<UserBean> authors, List<String> texts) {
        this.authors.clear();
        this.authors.addAll(authors);
        this.texts.clear();
        this.texts.addAll(texts);
        notifyDataSetChanged();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return expanded ? authors.size() : Math.min(1, authors.size());
    }

    @Override
    public Object getItem(int position) {
        return texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final UserBean author = authors.get(position);
        view.setText(author.getName() + ": " + texts.get(position));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentClick(author);
            }
        });
        return view;
    }
}
