/*
 * Callbacks ClubPresenter uses to report tag loading, cover upload, and club create and update
 * results to the screen.
 */
package com.dorvania.z13.club;

import com.dorvania.z13.base.BaseView;

public interface ClubView extends BaseView {
    void showInfo(String  videoTags);

    void showCreateError(String info);

    void onUploadSuccess();

    void onUploadFailed();

    void onCreateSuccess();

    void onUpdateSuccess();

    void onUpdateFailed();

    void onLoadFailed();
}
