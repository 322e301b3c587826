/*
 * Stand-in for the Weibo live SDK's WeiboLiveCreate (com.weibo.live, not served): creates a Weibo
 * live room from a title, size, summary and cover, in memory. A signed-in token (the sign-in
 * stand-in's) gets a new live with its id and a stream address built from what was given; the
 * other calls of this package (get-info, update, delete) act on the lives kept here.
 */
package com.weibo.live;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboLiveCreate {
    /** The lives made here, by id: title, summary, image, width, height, url (stream), watch_url, status (1 on air, 3 ended). */
    static final Map<String, JSONObject> LIVES = new LinkedHashMap<>();
    private static int nextId = 4100000;

    public String title, width, height, summary, image;
    private final Oauth2AccessToken token;

    public WeiboLiveCreate(Context context, String appKey, Oauth2AccessToken token) {
        this.token = token;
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
        if (token == null || !token.isSessionValid()) {
            listener.onWeiboException(new WeiboException("invalid access token"));
            return;
        }
        try {
            JSONObject live = new JSONObject();
            synchronized (LIVES) {
                String id = String.valueOf(++nextId);
                live.put("id", id);
                live.put("title", title);
                live.put("summary", summary);
                live.put("image", image);
                live.put("width", width);
                live.put("height", height);
                live.put("url", "rtmp://live.weibo.standin/live/" + id + "?width=" + width + "&height=" + height
                        + "&title=" + Uri.encode(title));
                live.put("watch_url", "https://weibo.standin/l/wblive/p/show/" + id);
                live.put("status", 1);
                live.put("token", token.getToken());
                LIVES.put(id, live);
            }
            listener.onComplete(new JSONObject().put("id", live.getString("id")).put("url", live.getString("url")).toString());
        } catch (JSONException e) {
            listener.onWeiboException(new WeiboException(e.getMessage()));
        }
    }

    /** The live with this id made with this token, or null. */
    static JSONObject find(Oauth2AccessToken token, String id) {
        synchronized (LIVES) {
            JSONObject live = id == null ? null : LIVES.get(id);
            return live != null && token != null && token.isSessionValid() && token.getToken().equals(live.optString("token")) ? live : null;
        }
    }
}
