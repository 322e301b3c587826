/*
 * Stand-in for the Weibo live SDK's WeiboLiveUpdate (com.weibo.live, not served): updates (stops)
 * a live room. Weibo's servers are not reachable from here, so UpdateLive answers through
 * onWeiboException.
 */
package com.weibo.live;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class WeiboLiveUpdate {
    public String id;
    public String summary;
    public String stop;

    public WeiboLiveUpdate(Context context, String appKey, Oauth2AccessToken token) {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public void UpdateLive(RequestListener listener) {
        listener.onWeiboException(new WeiboException("Weibo live service is not reachable"));
    }
}
