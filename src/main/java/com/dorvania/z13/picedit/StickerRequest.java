/*
 * Builds a GET for a path under the server URL with the default headers and enqueues it on the
 * shared OkHttp client. The response is then turned into two Sticker lists, categories and
 * stickers, or into a failure message. Sticker.parse maps the JSON items, while request decides
 * between success and failure.
 */
package com.dorvania.z13.picedit;

import android.content.Context;

import com.priberex.common.constants.ResponseCodeChecker;
import com.priberex.common.http.HttpUploader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One GET of the sticker store, e.g. "list?category_id=3" on the server's base URL. The answer,
 * {"code": 0, "result": {"categories": [...], "stickers": [...]}} in the server's item shape
 * (id, name, androidImg, clip_url), reaches the callback on the HTTP client's thread.
 */
public class StickerRequest {

    public static class Sticker {
        public long id;
        public String name;
        public String imageUrl;
        public String iconUrl;

        /**
         * Tolerates bad input: a null array gives an empty list, an entry that is not an object is
         * skipped, and missing keys take the opt* defaults.
         */
        static List<Sticker> parse(JSONArray array) {
            List<Sticker> list = new ArrayList<>();
            // The null check sits in the loop condition, so a null array ends the loop before
            // length is read.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    Sticker sticker = new Sticker();
                    sticker.id = obj.optLong("id");
                    sticker.name = obj.optString("name");
                    sticker.imageUrl = obj.optString("clip_url");
                    sticker.iconUrl = obj.optString("androidImg");
                    list.add(sticker);
                }
            }
            return list;
        }
    }

    public interface Callback {
        void onSuccess(List<Sticker> categories, List<Sticker> stickers);

        void onFailure(String message);
    }

    public void request(Context context, String url, final Callback callback) {
        // The path is joined after a slash, so url must not start with one or the address gets a
        // double slash.
        Request request = HttpUploader.RequestHelper.newRequestBuilder(HttpUploader.RequestHelper.defaultHeaders())
                .url(ResponseCodeChecker.getServerUrl() + "/" + url).build();
        HttpUploader.getInstance().getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Without a body the text is empty, parsing it throws, and the catch reports the
                // parser's message.
                String body = response.body() == null ? "" : response.body().string();
                try {
                    JSONObject json = new JSONObject(body);
                    // Both the HTTP status and the JSON code must pass; for example, a 500 whose
                    // body holds code 0 still fails. The message is the raw body.
                    if (!response.isSuccessful() || !ResponseCodeChecker.isSuccess(json.optInt("code"))) {
                        callback.onFailure(body);
                        return;
                    }
                    JSONObject result = json.optJSONObject("result");
                    if (result == null) {
                        callback.onFailure(body);
                        return;
                    }
                    // Categories come first and stickers second; a missing array gives an empty
                    // list rather than a failure.
                    callback.onSuccess(Sticker.parse(result.optJSONArray("categories")),
                            Sticker.parse(result.optJSONArray("stickers")));
                } catch (JSONException e) {
                    callback.onFailure(e.getMessage());
                }
            }
        });
    }
}
