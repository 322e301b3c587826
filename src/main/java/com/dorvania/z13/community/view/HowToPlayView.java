/*
 * Receives the parsed HowToPalyModel list or an error from HowToPlayPresenter.
 */
package com.dorvania.z13.community.view;

import com.dorvania.z13.base.BaseView;
import com.dorvania.z13.community.model.HowToPalyModel;

import java.util.List;

public interface HowToPlayView extends BaseView {

    void showHowToPlayList(List<HowToPalyModel> lstHowToPlays);

    void showError();

}
