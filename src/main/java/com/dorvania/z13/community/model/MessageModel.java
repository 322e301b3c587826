/*
 * Parses a response's result.commentResList array into MessageModel comment entries through
 * fastjson key-to-field mapping; the fields match ReplyModel plus isv. Null or empty input, a
 * missing result or list, or any exception gives an empty or partly filled list, never null.
 */
package com.dorvania.z13.community.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageModel extends BaseModel {
    public String replyTo;
    public String replyToName;
    public String authorId;
    public String commentId;
    public String mediaId;
    public String authorIcon;
    public String authorName;
    public String createdTime;
    public String content;
    public int isv;

    public static List<MessageModel> parseJsonForComment(String str) {
        List<MessageModel> list = new ArrayList<MessageModel>();
        if (str != null && str.length() > 0) {
            try {
                JSONObject json = new JSONObject(str);
                JSONObject jsonItemOjb = json.optJSONObject("result");
                if (jsonItemOjb != null) {
                    JSONArray array = null;
                    // A missing key, or a value that is not an array, leaves array null, and the
                    // method returns the empty list.
                    if (jsonItemOjb.has("commentResList")) {
                        array = jsonItemOjb.optJSONArray("commentResList");
                    }

                    if (array != null && array.length() > 0) {
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            list.add(JSON.parseObject(array.optString(i), MessageModel.class));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
