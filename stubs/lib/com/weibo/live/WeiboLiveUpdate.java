/*
 * Stand-in for the Weibo live SDK's WeiboLiveUpdate (com.weibo.live, not served): updates a live
 * room that WeiboLiveCreate keeps: a summary that is not empty replaces its summary, stop "1" ends
 * it (status 3); an unknown id fails.
 */
package com.weibo.live;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLiveUpdate {
    public String id;
    public String summary;
    public String stop;
    private final Oauth2AccessToken token;

    public WeiboLiveUpdate(Context context, String appKey, Oauth2AccessToken token) {
        this.token = token;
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
        JSONObject live = WeiboLiveCreate.find(token, id);
        if (live == null) {
            listener.onWeiboException(new WeiboException("live not found: " + id));
            return;
        }
        try {
            synchronized (WeiboLiveCreate.LIVES) {
                if (!TextUtils.isEmpty(summary)) live.put("summary", summary);
                if ("1".equals(stop)) live.put("status", 3);
            }
            listener.onComplete(new JSONObject().put("id", id).put("status", live.getInt("status")).toString());
        } catch (JSONException e) {
            listener.onWeiboException(new WeiboException(e.getMessage()));
        }
    }
}
