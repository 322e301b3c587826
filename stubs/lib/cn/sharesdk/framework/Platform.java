/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk, not served): one share target (WeChat, Weibo,
 * QZone...). The platforms' services are not reachable from here: share keeps the request as the
 * last one and answers the listener's onError.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_EMOJI = 9;
    public static Platform lastShared;

    private final String name;
    private PlatformActionListener listener;
    private ShareParams lastParams;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Whether the platform's own app is installed (the package it shares through). */
    public boolean isClientValid() {
        String pkg = name.startsWith("Wechat") ? "com.tencent.mm" : name.equals("SinaWeibo") ? "com.sina.weibo"
                : name.equals("QQ") || name.equals("QZone") ? "com.tencent.mobileqq" : name;
        try {
            return ShareSDK.context != null && ShareSDK.context.getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public ShareParams getLastParams() {
        return lastParams;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        lastParams = params;
        lastShared = this;
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " is not reachable"));
        }
    }

    /** What is shared: text, title, links, image and the kind of share. */
    public static class ShareParams extends HashMap<String, Object> {
        public void setText(String text) {
            put("text", text);
        }

        public void setTitle(String title) {
            put("title", title);
        }

        public void setTitleUrl(String url) {
            put("titleUrl", url);
        }

        public void setUrl(String url) {
            put("url", url);
        }

        public void setImageUrl(String url) {
            put("imageUrl", url);
        }

        public void setImagePath(String path) {
            put("imagePath", path);
        }

        public void setSite(String site) {
            put("site", site);
        }

        public void setShareType(int type) {
            put("shareType", type);
        }
    }
}
