package com.dorvania.z13.community;

import android.view.View;

/**
 * Click on a FollowButton: asks to follow when not followed yet (followState other than 1),
 * to unfollow otherwise.
 */
class FollowClickListener implements View.OnClickListener {
    private final FollowButton button;

    FollowClickListener(FollowButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        button.sendFollowRequest(button.followState != 1);
    }
}
