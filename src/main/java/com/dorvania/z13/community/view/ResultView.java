/*
 * Receives the final outcome of ResultRetryPresenter's send after retries.
 */
package com.dorvania.z13.community.view;

import com.dorvania.z13.base.BaseView;

public interface ResultView extends BaseView {

    void onSuccess();

    void onFailure();
}
