/*
 * Serves a ListView from a replaceable list of UserBean. setData swaps in the new list and tells
 * the view to redraw, and getView fills a platform one-line row with the user's name, reusing
 * convertView when the list hands one back.
 */
package com.dorvania.z13.moments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The users of a following/followers list (shown in the given fragment), one name per row. */
public class UserListAdapter2 extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Starts empty, so getCount returns 0 until setData is called.
     */
    private List<UserBean> data = new ArrayList<>();

    public UserListAdapter2(Fragment fragment, Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given list itself, so it must not be null: getCount calls size on it.
     */
    public void setData(List<UserBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with a user across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row to itself.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(data.get(position).getName());
        return convertView;
    }
}
