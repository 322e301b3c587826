/*
 * Stand-in for the Weibo live SDK's WeiboLiveCreate (com.weibo.live, not served): creates a Weibo
 * live room from a title, size, summary and cover. Weibo's servers are not reachable from here,
 * so createLive answers through onWeiboException.
 */
package com.weibo.live;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class WeiboLiveCreate {
    public String title, width, height, summary, image;

    public WeiboLiveCreate(Context context, String appKey, Oauth2AccessToken token) {
    }

    public void setAc(Activity activity) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void createLive(RequestListener listener) {
        listener.onWeiboException(new WeiboException("Weibo live service is not reachable"));
    }
}
