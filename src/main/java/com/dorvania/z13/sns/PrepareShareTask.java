package com.dorvania.z13.sns;

import com.dorvania.base.common.util.ImageUtils;
import com.dorvania.z13.module.Constant;

import java.io.File;

/**
 * Prepares an image share off the UI thread: a local image is copied to the cache's share file, so
 * the receiving app reads a stable copy; then the share runs on the UI thread.
 */
class PrepareShareTask extends Thread {
    private final ShareVideoFragmentV2 fragment;
    private final int viewId;

    PrepareShareTask(ShareVideoFragmentV2 fragment, int viewId) {
        this.fragment = fragment;
        this.viewId = viewId;
    }

    @Override
    public void run() {
        String path = fragment.imagePath;
        if (!fragment.isFromSns && path != null && new File(path).isFile()) {
            String copy = Constant.CACHE_DIR + "share_" + new File(path).getName();
            if (ImageUtils.copyImage(path, copy)) {
                fragment.imagePath = copy;
            }
        }
        fragment.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                fragment.shareImage(viewId);
            }
        });
    }
}
