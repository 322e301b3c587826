package com.dorvania.z13.community.view;

import com.dorvania.z13.base.BaseView;
import com.dorvania.z13.community.model.EquipmentModel;

/**
 * Contract for the equipment editor. "Online" is the update of an existing item, "offline" the
 * creation of a new one.
 */
public interface EquipmentEditView extends BaseView {
    void showEquipment(EquipmentModel model);

    void onLoadFailed();

    void onUploadUrlFailed();

    void onUploadFailed();

    void onSetOnlineSuccess();

    void onSetOnlineFailed();

    void onSetOfflineSuccess();

    void onSetOfflineFailed();

    void onTagsAdded();
}
