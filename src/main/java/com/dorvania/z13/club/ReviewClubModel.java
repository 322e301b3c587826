/*
 * Holds one club awaiting review as the server sends it, and parses a response whose
 * result.pendingclubs array lists such clubs.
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

/**
 * 待审核的俱乐部
 */
public class ReviewClubModel extends BaseModel {

    public int clubId;

    public String clubName;

    public String groupId;

    public String iconUrl;

    public int status;

    public String clubMemo;

    public int createTime;

    public int sort;

    public String tel;

    public int clubType;

    public int createdBy;

    /**
     * Returns an empty list for empty input, a missing result object or pendingclubs key, or an
     * empty array. Each array element is read back as a string and mapped by fastjson onto the
     * public fields by name. On a parse failure the error is logged and the items parsed so far
     * are returned; for example, a bad third entry yields the first two.
     */
    public static List<ReviewClubModel> parse(String json) {
        List<ReviewClubModel> reviewClubModels = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return reviewClubModels;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject result = jsonObject.optJSONObject("result");
            if (result == null || !result.has("pendingclubs")) {
                return reviewClubModels;
            }
            JSONArray array = result.optJSONArray("pendingclubs");
            if (array != null && array.length() > 0) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    ReviewClubModel clubModel = JSON.parseObject(array.optString(i),ReviewClubModel.class);
                    reviewClubModels.add(clubModel);
                }
            }
        } catch (Exception e) {
            Logger.log(e.toString());
        }
        return reviewClubModels;
    }
}
