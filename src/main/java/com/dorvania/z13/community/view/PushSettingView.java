/*
 * Receives the push flag from PushSwitchPresenter after loading or toggling, plus one error
 * callback for each.
 */
package com.dorvania.z13.community.view;

import com.dorvania.z13.base.BaseView;

public interface PushSettingView extends BaseView {

    void showPushStatus(boolean pushEnabled);

    void showPushToggled(boolean pushEnabled);

    void showError();

    void showToggleError();
}
