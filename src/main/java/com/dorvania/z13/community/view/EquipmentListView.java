/*
 * Callbacks that show a list of EquipmentModel or an error.
 */
package com.dorvania.z13.community.view;

import com.dorvania.z13.base.BaseView;
import com.dorvania.z13.community.model.EquipmentModel;

import java.util.List;

public interface EquipmentListView extends BaseView {

    void showEquipmentList(List<EquipmentModel> lstEquipments);

    void showError();

}
