/*
 * Turns follow-list JSON responses into FansModel lists. Three string entry points each unwrap a
 * different envelope and pass the inner array to parse(JSONArray), which maps each element onto
 * the public fields by key name through fastjson. The list-returning methods never return null:
 * empty input, a missing array or a JSONException all give an empty list. The callback variant
 * delivers a plain follow list and a special follow list together in one onResult call.
 */
package com.dorvania.z13.community.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansModel extends BaseModel {
    public static final int MYSELF = -1;
    public static final int XYGUANFANF = -2;
    public static final int SPECIAL = 2;
    public static final int JIAGUANZHU = 0;
    public static final int YIGUANZHU = 1;

    public long userId;
    public String name;
    public String icon;
    public String sign;
    public long updatedTime;
    public int isv;
    public int status;

    public static interface FansListCallback {
        void onResult(List<FansModel> fans, List<FansModel> specialFans);
    }

    /**
     * Reads result.items; with no result object, the empty list made above is returned.
     */
    public static List<FansModel> parse(String data) {
        List<FansModel> list = new ArrayList<FansModel>();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                JSONObject jsonObject = json.optJSONObject("result");
                if (jsonObject != null) {
                    list = parse(jsonObject.optJSONArray("items"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static void parse(String data, FansListCallback callback) {
        if (TextUtils.isEmpty(data)) {
            // Empty input is the only case that hands the callback nulls instead of lists.
            callback.onResult(null, null);
        } else {
            try {
                JSONObject json = new JSONObject(data);
                JSONObject jsonObject = json.optJSONObject("result");
                if (jsonObject != null) {
                    JSONObject fansObject = jsonObject.optJSONObject("followList");
                    JSONArray fans = null;
                    if (fansObject != null) {
                        fans = fansObject.optJSONArray("items");
                    }
                    JSONArray specialFansArray = jsonObject.optJSONArray("specialFollowList");
                    // fans is typed JSONArray, so both calls resolve to parse(JSONArray), and a
                    // missing followList or specialFollowList reaches the callback as an empty
                    // list, not null.
                    callback.onResult(parse(fans), parse(specialFansArray));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static List<FansModel> parseSpecial(String data) {
        List<FansModel> list = new ArrayList<FansModel>();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);

                // Here result itself is the array, unlike the result.items layout read by
                // parse(String).
                list = parse(json.optJSONArray("result"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static List<FansModel> parse(JSONArray array) {
        List<FansModel> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                // Each element is turned back into text with optString and parsed again by
                // fastjson, so its keys fill the matching public fields.
                list.add(JSON.parseObject(array.optString(i), FansModel.class));
            }
        }
        return list;
    }
}
