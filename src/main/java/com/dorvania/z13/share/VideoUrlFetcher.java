/*
 * Resolves playable video URLs through CommunityApi and reports through one VideoUrlCallback.
 * setListener must be called before any response arrives, since the listener is used without a
 * null check. requestVideoInfo forwards the raw response or onFailed. requestVideoUrls parses the
 * JSON and prefers an m3u8 stream, falling back to an mp4 entry that needs a second lookup through
 * requestVideoUrl. Failures in the last two requests are dropped silently.
 */
package com.dorvania.z13.share;

import android.text.TextUtils;

import com.dorvania.z13.community.net.CommunityApi;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoUrlFetcher {

    /**
     * A single listener serves all three requests.
     */
    VideoUrlCallback listener;

    private void requestVideoUrl(String mp4url) {
        Logger.log("mp4url = " + mp4url);
        CommunityApi.getInstance().getMp4VideoUrl(mp4url, new HttpCallback<String>() {
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onSuccess(String message) {
                if (!TextUtils.isEmpty(message)) {
                    String url = "var videoUrl=";
                    // Drops the first 13 characters, the length of "var videoUrl=", so "var
                    // videoUrl={...}" becomes "{...}" before parsing.
                    message = message.substring(url.length(), message.length());
                    try {
                        JSONObject obj = new JSONObject(message);
                        String code = obj.optString("code");
                        // A callback happens only for code "A00000". Other codes, a missing data
                        // object and parse errors all end in the catch or in no call.
                        if (code != null && code.equals("A00000")) {
                            JSONObject objData = obj.optJSONObject("data");
                            String videoUrl = objData.optString("l");
                            listener.onVideoUrl(videoUrl);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setListener(VideoUrlCallback listener) {
        this.listener = listener;
    }

    public void requestVideoInfo(String url) {
        CommunityApi.getInstance().getVideoInfo(url, new HttpCallback<String>() {
            @Override
            public void onFailure(String message) {
                listener.onFailed();
            }

            @Override
            public void onSuccess(String message) {
                listener.onUrlReceived(message);
            }
        });
    }

    public void requestVideoUrls(String vid, String extractor) {
        CommunityApi.getInstance().getVideoUrls(vid, extractor, new HttpCallback<String>() {
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onSuccess(String message) {
                JSONObject obj = null;
                try {
                    // A null message or invalid JSON leaves obj null, so nothing is reported.
                    obj = message != null ? new JSONObject(message) : null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (obj != null && obj.has("data")) {
                    JSONObject dataObj = obj.optJSONObject("data");
                    JSONObject urlListObj = dataObj.optJSONObject("urllist");
                    if (urlListObj != null) {
                        JSONObject m3u8Obj = urlListObj.optJSONObject("m3u8");
                        if (m3u8Obj != null) {
                            // Quality keys are tried from "4" down to "1". For example, an empty
                            // "4" with a present "3" yields the "3" URL. If all four are missing,
                            // optString returns "" and onVideoUrl receives an empty string.
                            String videoUrl = m3u8Obj.optString("4");
                            if (TextUtils.isEmpty(videoUrl)) {
                                videoUrl = m3u8Obj.optString("3");
                            }
                            if (TextUtils.isEmpty(videoUrl)) {
                                videoUrl = m3u8Obj.optString("2");
                            }
                            if (TextUtils.isEmpty(videoUrl)) {
                                videoUrl = m3u8Obj.optString("1");
                            }
                            listener.onVideoUrl(videoUrl);
                        } else {
                            // mp4 is consulted only when no m3u8 object exists. Key "2" is
                            // preferred over "1", and the result still needs resolving by
                            // requestVideoUrl.
                            JSONObject mp4Obj = urlListObj.optJSONObject("mp4");
                            if (mp4Obj != null) {
                                String mp4url = mp4Obj.optString("2");
                                if (TextUtils.isEmpty(mp4url))
                                    mp4url = mp4Obj.optString("1");
                                requestVideoUrl(mp4url);
                            }
                        }
                    }
                }
            }
        });


    }

    /**
     * onUrlReceived and onFailed come only from requestVideoInfo. onVideoUrl comes from
     * requestVideoUrls directly or through requestVideoUrl.
     */
    public interface VideoUrlCallback {

        public void onUrlReceived(String message);

        public void onVideoUrl(String videoUrl);

        public void onFailed();
    }
}
