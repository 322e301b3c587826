package com.dorvania.z13.community;

import com.priberex.common.http.HttpCallback;

/**
 * Answer to a FollowButton's follow request: on success the button takes the new state and label.
 */
class FollowCallback extends HttpCallback<String> {
    private final FollowButton button;
    private final boolean follow;

    FollowCallback(FollowButton button, boolean follow) {
        this.button = button;
        this.follow = follow;
    }

    @Override
    public void onSuccess(String result) {
        button.followState = follow ? 1 : 0;
        button.setButtonStatus(follow);
    }
}
