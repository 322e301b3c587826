/*
 * Parses a feed response into FindModel items by walking result.items in order and mapping each
 * element onto the public fields through fastjson. Any exception is caught and logged under the
 * FindModel tag, and the list built so far is returned, so callers always get a list, possibly
 * empty or partial.
 */
package com.dorvania.z13.community.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindModel extends BaseModel {
    public String userId;
    public String mediaId;
    public String fileId;
    public String mediaUrl;
    public String tags;
    public int mediaType;
    public String thumbnailUrl;
    public String userIcon;
    public String title;
    public String userName;
    public String mediaMemo;
    public int likes;
    public int comments;
    public int isv;
    public String createdTime;
    public int width;
    public int height;
    public int length;
    public int status;


    public static List<FindModel> parse(String data) {
        List<FindModel> list = new ArrayList<FindModel>();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                JSONObject result = json.optJSONObject("result");
                JSONArray array = result.optJSONArray("items");
                if (array != null && array.length() > 0) {
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        // Array order is kept; an element that fails to parse stops the loop, and
                        // the items added before it stay in the list.
                        list.add(JSON.parseObject(array.optString(i), FindModel.class));
                    }
                }
            } catch (Exception e) {
                Logger.logWithTag("FindModel", e.toString());
            }
        }
        return list;
    }
}
