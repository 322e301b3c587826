/*
 * Extracts result.liveMedia into LiveMediaModel items mapped by fastjson. Unlike most parsers
 * here, it takes an already-parsed JSONObject rather than a string.
 */
package com.dorvania.z13.community.model;

import com.alibaba.fastjson.JSON;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveMediaModel extends BaseModel {
    public String title;
    public int userId;
    public String id;
    public String thumbnailUrl;
    public int online;
    public int isV;
    public static List<LiveMediaModel> parse(JSONObject json) {
        List<LiveMediaModel> list = new ArrayList<LiveMediaModel>();
        // A null object, or one with no keys, returns the empty list at once. Any exception inside
        // is logged, and the items gathered up to that point are returned.
        if(json != null && json.length() > 0){
            try {
                JSONObject result = json.optJSONObject("result");
                if(result != null){
                    JSONArray array = result.optJSONArray("liveMedia");
                    if(array != null && array.length() > 0){
                        int length = array.length();
                        for(int i=0; i<length; i++){
                            list.add(JSON.parseObject(array.optString(i), LiveMediaModel.class));
                        }
                    }
                }
            } catch (Exception e) {
                Logger.log(e.toString());
            }
        }
        return list;
    }
}
