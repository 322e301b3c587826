/*
 * Feeds a RecyclerView from a list of UserBean held by reference. onCreateViewHolder builds a bare
 * padded TextView per row, onBindViewHolder writes the user's name and wires a click that passes
 * that row's user to the listener, and getItemCount follows the list's current size.
 */
package com.dorvania.z13.moments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** A horizontal strip of users or tags, one name each; a tap goes to the listener. */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(UserBean user);
    }

    private final List<UserBean> users;
    private final OnItemClickListener listener;

    public UserListAdapter(List<UserBean> users, OnItemClickListener listener) {
        this.users = users;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // setPadding takes pixels, so each side gets 16 px whatever the screen density.
        view.setPadding(16, 16, 16, 16);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final UserBean user = users.get(position);
        ((TextView) holder.itemView).setText(user.getName());
        // A new click listener replaces the old one on every bind, so a recycled row reports the
        // user it was bound to last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(user);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
