/*
 * Stand-in for the Weibo live SDK's WeiboLiveGetInfo (com.weibo.live, not served): reads a live
 * room that WeiboLiveCreate keeps, answering its id, watch url and status; an unknown id fails.
 */
package com.weibo.live;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLiveGetInfo {
    public String id;
    private final Oauth2AccessToken token;

    public WeiboLiveGetInfo(Context context, String appKey, Oauth2AccessToken token) {
        this.token = token;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void getInfoLive(RequestListener listener) {
        JSONObject live = WeiboLiveCreate.find(token, id);
        if (live == null) {
            listener.onWeiboException(new WeiboException("live not found: " + id));
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("id", id).put("url", live.getString("watch_url"))
                    .put("title", live.opt("title")).put("status", live.getInt("status")).toString());
        } catch (JSONException e) {
            listener.onWeiboException(new WeiboException(e.getMessage()));
        }
    }
}
