/*
 * Starts PhotoWithTagActivity for a tapped item from the given activity, passing the UserBean as a
 * parcel under the "user_bean" extra.
 */
package com.dorvania.z13.moments;

import android.app.Activity;
import android.content.Intent;

/** A trending tag opens the photos with that tag. */
class OnTagClickListener implements UserListAdapter.OnItemClickListener {
    private final Activity activity;

    OnTagClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(UserBean user) {
        activity.startActivity(new Intent(activity, PhotoWithTagActivity.class).putExtra("user_bean", user));
    }
}
