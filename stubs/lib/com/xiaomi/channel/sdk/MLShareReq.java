/*
 * Stand-in for the messenger share SDK's MLShareReq (vendor jar, not served): a message and the
 * scene (chat, moments ...) it goes to.
 */
package com.xiaomi.channel.sdk;

public class MLShareReq {
    public final MLShareMessage message;
    public final int scene;
    private int shareSubType;

    public MLShareReq(MLShareMessage message, int scene) {
        this.message = message;
        this.scene = scene;
    }

    public void setShareSubType(int shareSubType) {
        this.shareSubType = shareSubType;
    }

    public int getShareSubType() {
        return shareSubType;
    }
}
