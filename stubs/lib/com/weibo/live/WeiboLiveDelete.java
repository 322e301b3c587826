/*
 * Stand-in for the Weibo live SDK's WeiboLiveDelete (com.weibo.live, not served): deletes a live
 * room that WeiboLiveCreate keeps; an unknown id fails.
 */
package com.weibo.live;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLiveDelete {
    public String id;
    private final Oauth2AccessToken token;

    public WeiboLiveDelete(Context context, String appKey, Oauth2AccessToken token) {
        this.token = token;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void deleteLive(RequestListener listener) {
        if (WeiboLiveCreate.find(token, id) == null) {
            listener.onWeiboException(new WeiboException("live not found: " + id));
            return;
        }
        synchronized (WeiboLiveCreate.LIVES) {
            WeiboLiveCreate.LIVES.remove(id);
        }
        try {
            listener.onComplete(new JSONObject().put("id", id).put("result", true).toString());
        } catch (JSONException e) {
            listener.onWeiboException(new WeiboException(e.getMessage()));
        }
    }
}
