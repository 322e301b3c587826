/*
 * Holds one club notice; parse reads the "result" array of a response and maps each element onto
 * the public fields with fastjson.
 */
package com.dorvania.z13.community.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.priberex.common.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubNoticeModel extends BaseModel {
    public String id;
    public String content;
    public int type;
    public int clubId;
    public int createdBy;
    public int status;
    public int sort;
    public long createdTime;

    public static ArrayList<ClubNoticeModel> parse(String jsonStr) {
        ArrayList<ClubNoticeModel> clubNoticeList = new ArrayList<ClubNoticeModel>();
        // Null or empty input gives an empty list, never null.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // optJSONArray returns null when "result" is missing or is not an array, and the
                // next check then skips the loop.
                JSONArray array = jsonObject.optJSONArray("result");
                if (array != null && array.length() > 0) {
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        ClubNoticeModel clubNotice = JSON.parseObject(array.optString(i), ClubNoticeModel.class);
                        clubNoticeList.add(clubNotice);
                    }
                }
            } catch (Exception e) {
                // Errors are only logged, so the returned list holds the notices parsed before the
                // failure.
                Logger.log(e.toString());
            }

        }
        return clubNoticeList;
    }

}
