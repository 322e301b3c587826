/*
 * Callbacks a club screen receives: the avatar, club data, fan and follow counts, loading and
 * refresh state, and separate load and request errors.
 */
package com.dorvania.z13.community.view;

import android.graphics.drawable.Drawable;

import com.dorvania.z13.base.BaseView;
import com.dorvania.z13.club.ClubModel;

/**
 * Two error callbacks let the screen tell a failed load from a failed request.
 */
public interface ClubView extends BaseView {

    void showAvatar(Drawable avatar);

    void showClub(ClubModel clubModel);

    void showFansCount(int fansCount);

    void showFollowCount(int followCount);

    void showLoadError();

    void showRequestError();

    void showLoading();

    void hideLoading();

    void showEmptyState();

    void onRefreshDone();

}
