/*
 * Turns a JSON response into a list of comments. parseComments walks the "data" array inside the
 * "result" object and builds one CommentModel per entry, copying its text fields and the caller's
 * type into each one.
 */
package com.dorvania.z13.community.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentModel {

    public String commentId;// 评论ID
    public int userId;// 评论人ID
    public String userName;// 评论人名称
    public String content;// 评论内容
    public String createdTime;// 创建时间
    public String replyName;
    /**
     * Defaults to 0 through the no-argument constructor. parseComments copies the value of the
     * instance it is called on into every comment it builds.
     */
    public int type = 0;

    public CommentModel() {
    }

    public CommentModel(int type) {
        this.type = type;
    }

    /**
     * Null or empty input gives an empty list. A missing "result" object, a missing "data" array
     * or a non-object entry throws inside the try, and the exception is ignored, so the list keeps
     * only the entries added before that point.
     */
    public ArrayList<CommentModel> parseComments(String result) {
        ArrayList<CommentModel> comments = new ArrayList<>();
        if (result != null && result.length() > 0) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj != null) {
                    JSONObject model = obj.getJSONObject("result");
                    if (model != null) {
                        JSONArray customs = model.getJSONArray("data");
                        if (customs != null && customs.length() > 0) {
                            JSONObject customObj;
                            int size = customs.length();
                            for (int i = 0; i < size; i++) {
                                customObj = customs.getJSONObject(i);
                                CommentModel commentModel = new CommentModel(type);
                                // The time is read from the key "CreatedTime" with a capital C. A
                                // missing key gives an empty string, and a missing userId gives 0.
                                commentModel.createdTime = customObj.optString("CreatedTime");
                                commentModel.userName = customObj.optString("userName");
                                commentModel.userId = customObj.optInt("userId");
                                commentModel.commentId = customObj.optString("id");
                                commentModel.replyName = customObj.optString("replyName");
                                commentModel.content = customObj.optString("content");
                                comments.add(commentModel);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return comments;
    }
}
