/*
 * Shows an IndexModel list, an empty state, or an error with its message text.
 */
package com.dorvania.z13.community.view;

import com.dorvania.z13.base.BaseView;
import com.dorvania.z13.community.model.IndexModel;

import java.util.List;

public interface IndexPageView extends BaseView {

    void showError(String msg);

    void showIndexList(List<IndexModel> lstIndexes);

    void showEmpty();
}
