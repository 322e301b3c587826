package com.dorvania.z13.sns;

import com.dorvania.z13.util.ShareSender;

/**
 * The address for the video came back: the file goes up there and is named in the post by its id;
 * a failure shows the upload error.
 */
class ShareResultListener implements ShareSender.UploadListener {
    private final ShareVideoFragmentV2 fragment;

    ShareResultListener(ShareVideoFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUploadUrl(String url, String fileId) {
        fragment.shareLink = url;
        fragment.videoTitle = fileId;
        fragment.videoDesc = fragment.mediaInfo.fileName;
        fragment.startUploadTask();
    }

    @Override
    public void onFailed(boolean networkError) {
        fragment.showUploadError(networkError);
    }
}
