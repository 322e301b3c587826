/*
 * Stand-in for ShareSDK's ShareContentCustomizeCallback (cn.sharesdk onekeyshare, not served): lets
 * the caller change the share parameters for the platform picked, just before sharing.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
