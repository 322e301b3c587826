/*
 * Callbacks for one equipment detail screen: the item, an error, and loading state.
 */
package com.dorvania.z13.community.view;

import com.dorvania.z13.base.BaseView;
import com.dorvania.z13.community.model.EquipmentModel;

public interface EquipmentDetailView extends BaseView {

    void showEquipment(EquipmentModel equipment);

    void showError();

    void showLoading();

    void hideLoading();

}
