/*
 * Receives the TutorialModel list from TutorialPresenter, or the empty state on failure.
 */
package com.dorvania.z13.community.view;

import com.dorvania.z13.base.BaseView;
import com.dorvania.z13.community.model.TutorialModel;

import java.util.List;

public interface TutorialView extends BaseView {

    void showTutorials(List<TutorialModel> tutorials);

    void showEmpty();
}
