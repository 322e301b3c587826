/*
 * Shows a list of strings in the platform's one-line rows. setData swaps in a new list and
 * redraws. Tapping a row shows that row's own text as a short toast on the given activity.
 */
package com.dorvania.z13.moments;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/** The messages of the notification screen, one per row; tapping a row shows it in full. */
public class NotificationAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final Activity activity;
    /**
     * Starts empty, so getCount is 0 before the first setData; setData keeps the list it is given,
     * not a copy.
     */
    private List<String> data = new ArrayList<>();

    public NotificationAdapter(Context context, Activity activity) {
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
    }

    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a null convertView inflates a new one.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final String message = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(message);
        // The listener is set again on every bind, so a recycled row toasts its current message
        // and not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
        return convertView;
    }
}
