/* Stand-in for the MiLiao share SDK's MLShareReq (com.xiaomi.channel.sdk, not served): a share request to a scene. */
package com.xiaomi.channel.sdk;

public class MLShareReq {
    public final MLShareMessage message;
    public final int targetScene;
    public int shareSubType;

    public MLShareReq(MLShareMessage message, int targetScene) {
        this.message = message;
        this.targetScene = targetScene;
    }

    public void setShareSubType(int shareSubType) {
        this.shareSubType = shareSubType;
    }
}
