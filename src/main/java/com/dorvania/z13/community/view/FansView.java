/*
 * Callbacks that show fans or followers, both as FansModel lists, plus error and loading state.
 */
package com.dorvania.z13.community.view;

import com.dorvania.z13.base.BaseView;
import com.dorvania.z13.community.model.FansModel;

import java.util.List;

public interface FansView extends BaseView {

    void showFans(List<FansModel> lstFans);

    void showFollowers(List<FansModel> lstFans);

    void showError();

    void showLoading();
}
