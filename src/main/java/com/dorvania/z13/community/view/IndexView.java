/*
 * Receives the IndexModel list from IndexPresenter, or the empty state on failure.
 */
package com.dorvania.z13.community.view;

import com.dorvania.z13.base.BaseView;
import com.dorvania.z13.community.model.IndexModel;

import java.util.List;

public interface IndexView extends BaseView {

    void showIndexList(List<IndexModel> lstIndexes);

    void showEmpty();
}
