/*
 * Lists chat groups with each row showing only the group's name, reusing rows the list hands back.
 */
package com.dorvania.z13.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMGroup;

import java.util.List;

/** The chat groups, one row each showing the group's name. */
public class GroupAdapter extends ArrayAdapter<EMGroup> {
    private final LayoutInflater inflater;

    public GroupAdapter(Context context, int resource, List<EMGroup> groups) {
        super(context, resource, groups);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row comes from the platform's one-line layout; the resource given to the
            // constructor goes only to the base adapter.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getGroupName());
        return convertView;
    }
}
