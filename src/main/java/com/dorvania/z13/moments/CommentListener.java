package com.dorvania.z13.moments;

import android.app.Activity;
import android.content.Intent;

/** A comment's author opens that user's profile. */
class CommentListener implements CommentListAdapter.OnCommentClickListener {
    private final Activity activity;

    CommentListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCommentClick(UserBean author) {
        activity.startActivity(new Intent(activity, MineActivity.class).putExtra("user_bean", author));
    }
}
