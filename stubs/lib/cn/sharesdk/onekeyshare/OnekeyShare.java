/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk onekeyshare, not served): collects the share
 * parameters and, on show, hands them to the chosen platform (the customize callback first), which
 * answers as the Platform stand-in does. Without a platform, ShareSDK's own picker is not shown.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    public static OnekeyShare lastShown;

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public Platform.ShareParams getParams() {
        return params;
    }

    public String getPlatform() {
        return platform;
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String url) {
        params.setTitleUrl(url);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String url) {
        params.setImageUrl(url);
    }

    public void setImagePath(String path) {
        params.setImagePath(path);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String url) {
        params.put("siteUrl", url);
    }

    public void setSilent(boolean silent) {
        params.put("silent", silent);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void show(Context context) {
        lastShown = this;
        ShareSDK.initSDK(context);
        if (platform == null) {
            return;
        }
        Platform p = ShareSDK.getPlatform(platform);
        if (customizeCallback != null) {
            customizeCallback.onShare(p, params);
        }
        p.setPlatformActionListener(callback);
        p.share(params);
    }
}
