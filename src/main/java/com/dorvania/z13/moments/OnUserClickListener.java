/*
 * Starts MineActivity for a tapped user from the given activity, passing the UserBean as a parcel
 * under the "user_bean" extra.
 */
package com.dorvania.z13.moments;

import android.app.Activity;
import android.content.Intent;

/** A popular user opens that user's profile. */
class OnUserClickListener implements UserListAdapter.OnItemClickListener {
    private final Activity activity;

    OnUserClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(UserBean user) {
        activity.startActivity(new Intent(activity, MineActivity.class).putExtra("user_bean", user));
    }
}
