package com.dorvania.z13.util;

import android.content.Context;
import android.util.Log;

import com.dorvania.z13.community.net.CommunityApi;
import com.priberex.common.http.HttpCallback;

import org.json.JSONObject;

/**
 * Sends a shared video to the community in two steps: upload asks for the address the file goes
 * to, and share posts the uploaded file with its text, which gives the post's id. After cancel, no
 * answer reaches the listeners.
 */
public class ShareSender {

    public interface UploadListener {
        void onUploadUrl(String url, String fileId);

        void onFailed(boolean networkError);
    }

    public interface ShareListener {
        void onShared(String mediaId);

        void onFailed(String error);
    }

    private boolean cancelled;

    public void upload(final Context context, String userId, String sourceName, final UploadListener listener) {
        Log.d("share", "upload for " + userId + " from " + sourceName);
        CommunityApi.getInstance().fetchMediaUrl(1, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (cancelled) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result).getJSONObject("result");
                    listener.onUploadUrl(object.getString("mediaUrl"), object.getString("urlId"));
                } catch (Exception e) {
                    listener.onFailed(false);
                }
            }

            @Override
            public void onFailure(String error) {
                if (!cancelled) {
                    listener.onFailed(!NetworkUtil.isNetworkAvailable(context));
                }
            }
        });
    }

    /** Posts the uploaded file fileId as a video with desc as its text. */
    public void share(String userId, String userName, String fileId, String desc, String tags, final ShareListener listener) {
        Log.d("share", "share " + fileId + " for " + userId + " " + userName);
        CommunityApi.getInstance().publishMedia(1, null, desc, tags, "0", fileId, "0", "0", null, null, null, "0", new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (cancelled) {
                    return;
                }
                try {
                    listener.onShared(new JSONObject(result).getString("result"));
                } catch (Exception e) {
                    listener.onFailed(result);
                }
            }

            @Override
            public void onFailure(String error) {
                if (!cancelled) {
                    listener.onFailed(error);
                }
            }
        });
    }

    public void cancel(Context context, boolean cancel) {
        cancelled = cancel;
    }
}
