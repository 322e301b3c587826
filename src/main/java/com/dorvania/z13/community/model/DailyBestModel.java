/*
 * Parses the daily-best media list from result.mediaDayBest into models built by fastjson, and
 * sets each model's inherited modelType to 0.
 */
package com.dorvania.z13.community.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyBestModel extends MergeModel {
    public static List<DailyBestModel> parse(String jsonStr) {
        List<DailyBestModel> dailyBestModels = new ArrayList<DailyBestModel>();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                // new JSONObject throws on malformed text, which the catch below handles;
                // optJSONObject gives null when "result" is missing, which yields an empty list.
                JSONObject jsonObject = new JSONObject(jsonStr).optJSONObject("result");
                if (jsonObject != null) {
                    JSONArray array = jsonObject.optJSONArray("mediaDayBest");
                    if (array != null && array.length() > 0) {
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            DailyBestModel dailyBest = JSON.parseObject(array.optString(i), DailyBestModel.class);
                            // Set after parsing, so it overrides any modelType value the JSON
                            // carried.
                            dailyBest.modelType = 0;
                            dailyBestModels.add(dailyBest);
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are only logged; the list keeps the entries parsed before the failure.
                Logger.log(e.toString());
            }
        }
        return dailyBestModels;
    }
}
