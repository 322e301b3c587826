/*
 * Callbacks that show a list of FindModel or an empty state.
 */
package com.dorvania.z13.community.view;

import com.dorvania.z13.base.BaseView;
import com.dorvania.z13.community.model.FindModel;

import java.util.List;

public interface FindView extends BaseView {

    void showFindList(List<FindModel> lstFinds);

    void showEmpty();

}
