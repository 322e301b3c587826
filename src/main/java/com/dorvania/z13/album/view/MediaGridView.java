/*
 * View contract for a media grid: progress, error and empty states, and full or ranged refreshes.
 */
package com.dorvania.z13.album.view;

import com.dorvania.z13.base.BaseView;

public interface MediaGridView extends BaseView {
    void showProgress();

    void hideProgress();

    void showError();

    void showEmptyView();

    void refreshGrid();

    void updateRange(int start, int end);
}
