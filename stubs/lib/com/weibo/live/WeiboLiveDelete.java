/*
 * Stand-in for the Weibo live SDK's WeiboLiveDelete (com.weibo.live, not served): deletes a live
 * room. Weibo's servers are not reachable from here, so deleteLive answers through
 * onWeiboException.
 */
package com.weibo.live;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class WeiboLiveDelete {
    public String id;

    public WeiboLiveDelete(Context context, String appKey, Oauth2AccessToken token) {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void deleteLive(RequestListener listener) {
        listener.onWeiboException(new WeiboException("Weibo live service is not reachable"));
    }
}
