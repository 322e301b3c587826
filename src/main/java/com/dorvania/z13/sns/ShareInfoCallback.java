package com.dorvania.z13.sns;

import com.dorvania.z13.event.UploadSuccessEvent;
import com.dorvania.z13.util.ShareSender;

import de.greenrobot.event.EventBus;

/**
 * The video is posted: the upload ends and the share goes on with the uploaded file's address
 * (through UploadSuccessEvent); a refused post shows the upload error.
 */
class ShareInfoCallback implements ShareSender.ShareListener {
    private final ShareVideoFragmentV2 fragment;

    ShareInfoCallback(ShareVideoFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShared(String mediaId) {
        fragment.isUploading = false;
        fragment.uploadProgressDialog.dismissAllowingStateLoss();
        EventBus.getDefault().post(new UploadSuccessEvent(fragment.shareLink));
    }

    @Override
    public void onFailed(String error) {
        fragment.showUploadError(false);
    }
}
