/*
 * Holds one club entry from the user-club listing and converts server JSON into lists of entries.
 * Both parsers read the top-level "result" object with org.json, then pass each array element's
 * text to fastjson, which fills the public fields by name. parse looks under result.clubs.items
 * and parseAll under result.items. Any exception is logged and the items collected so far are
 * returned, so bad input gives an empty or partial list but never null.
 */
package com.dorvania.z13.club;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorvania.z13.community.model.BaseModel;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyClubModel extends BaseModel {
    public String iconUrl;
    public String clubName;

    public int clubId;
    public int status;

    public String groupId;

    public int type;
    public String tel;
    public int chatCount;
    public int isAdmin;
    public String clubMemo;//描述

    /**
     * A value above 0 shows the red dot in the list row; opening the club sets it back to 0.
     */
    public int clubMediaStatus;//图文红点
    public int clubGuideStatus;//教程红点

    /**
     * Its userName provides the "updated photos" line in the list row.
     */
    public MediaInfo mediaInfo;
    public ArrayList<MediaInfo> mediaInfoList = new ArrayList<>();

    public static List<MyClubModel> parse(String json) {
        List<MyClubModel> items = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject resultObj = new JSONObject(json);
                JSONObject result = resultObj.optJSONObject("result");
                // If "clubs" exists but is not an object, clubs is null and the next call throws;
                // the catch logs it and returns an empty list.
                if (result != null && result.has("clubs")) {
                    JSONObject clubs = result.optJSONObject("clubs");
                    JSONArray array = clubs.optJSONArray("items");
                    if (array != null && array.length() > 0) {
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            // optString(i) gives the element's JSON text, which fastjson maps onto
                            // a new MyClubModel.
                            items.add(JSON.parseObject(array.optString(i), MyClubModel.class));
                        }
                    }
                }
            } catch (Exception e) {
                Logger.log(e.toString());
            }
        }
        return items;
    }

    /**
     * One media record attached to a club entry; fastjson fills its fields by matching JSON keys
     * to field names.
     */
    public class MediaInfo extends BaseModel {
        public int userId, mediaId;
        public String userName, userIcon;
        public long createdTime;
        public String title, mediaMemo;
        public String tags, mediaUrl;
        public String thumbnailUrl;

        public int mediaType;
        public int length,width,height;
        public double longitude, latitude;

        public String locationDesc;
        public String fileId;

        public int likes, comments;
        public int status, product, isv;
    }



    /**
     * 全部
     */
    public static List<MyClubModel> parseAll(String json) {
        List<MyClubModel> items = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject resultObj = new JSONObject(json);
                JSONObject result = resultObj.optJSONObject("result");
                // This flat layout keeps the items array directly under result, with no clubs
                // object in between.
                if (result != null && result.has("items")) {
                    JSONArray array = result.optJSONArray("items");
                    if (array != null && array.length() > 0) {
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            items.add(JSON.parseObject(array.optString(i), MyClubModel.class));
                        }
                    }
                }
            } catch (Exception e) {
                Logger.log(e.toString());
            }
        }
        return items;
    }

}
