/*
 * Stand-in for the Weibo live SDK's WeiboLiveGetInfo (com.weibo.live, not served): reads a live
 * room's watch URL. Weibo's servers are not reachable from here, so getInfoLive answers through
 * onWeiboException.
 */
package com.weibo.live;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class WeiboLiveGetInfo {
    public String id;

    public WeiboLiveGetInfo(Context context, String appKey, Oauth2AccessToken token) {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void getInfoLive(RequestListener listener) {
        listener.onWeiboException(new WeiboException("Weibo live service is not reachable"));
    }
}
