/*
 * Describes one entry in a list of live streams and parses such lists from server JSON. parseItems
 * reads the "items" array of the "result" object and builds a fresh LiveItemModel for each element
 * through the setters. It attaches a TagModel list built from the element's optional "tagList" and
 * returns the items in array order. Several getters at the end return the same fields under other
 * names.
 */
package com.dorvania.z13.community.model;

import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveItemModel {
    private String userId;
    private String userName;
    private String id;
    private String icon;
    private String thumbnailUrl;
    private String title;
    private String fileId;
    private String isv;
    private String createdTime;
    private int type;
    private int online;// 在线观看人数
    private int isFollow;// 是否已关注
    private int status;
    /**
     * Starts as an empty list, so getTags returns a list even for items whose JSON had no tags.
     * parseItems replaces it only when tags are present.
     */
    private ArrayList<TagModel> tags = new ArrayList<>();


    public ArrayList<TagModel> getTags() {
        return tags;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getTags.
     */
    public void setTags(ArrayList<TagModel> tags) {
        this.tags = tags;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getIcon() {
        return icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setIsv(String isv) {
        this.isv = isv;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getIsv() {
        return isv;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOnline() {
        return online;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Null or empty input gives an empty list. The method reads nothing from this instance, so any
     * instance can do the parsing. When "result" or "items" is missing, or an element is not an
     * object, the exception is logged under the tag "LiveModel" and the items added so far are
     * returned.
     */
    public List<LiveItemModel> parseItems(String result) {
        List<LiveItemModel> liveModels = new ArrayList<>();
        if (result != null && result.length() > 0) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj != null) {
                    JSONObject model = obj.getJSONObject("result");
                    if (model != null) {
                        JSONArray lives = model.getJSONArray("items");
                        if (lives != null && lives.length() > 0) {
                            JSONObject customObj;
                            int size = lives.length();
                            for (int i = 0; i < size; i++) {
                                customObj = lives.getJSONObject(i);
                                LiveItemModel liveModel = new LiveItemModel();
                                // A missing string key becomes an empty string and a missing
                                // number becomes 0, so one incomplete element does not stop the
                                // loop.
                                liveModel.setIcon(customObj.optString("icon"));
                                liveModel.setCreatedTime(customObj.optString("createdTime"));
                                liveModel.setThumbnailUrl(customObj.optString("thumbnailUrl"));
                                liveModel.setUserName(customObj.optString("userName"));
                                liveModel.setTitle(customObj.optString("title"));
                                liveModel.setOnline(customObj.optInt("online"));
                                liveModel.setIsv(customObj.optString("isv"));
                                liveModel.setStatus(customObj.optInt("status"));
                                liveModel.setUserId(customObj.optString("userId"));
                                liveModel.setId(customObj.optString("id"));
                                liveModel.setIsFollow(customObj.optInt("isFollow"));
                                liveModel.setFileId(customObj.optString("fileId"));
                                liveModel.setType(customObj.optInt("type"));
                                // optJSONArray gives null when "tagList" is absent or is not an
                                // array. That case and an empty array both leave the default empty
                                // tag list. Example: a tagList holding {"tag_id":5,"tag_name":"x"}
                                // and {"tag_id":7} gives tags with ids 5 and 7, and the second tag
                                // has an empty name.
                                JSONArray tagListObj = customObj.optJSONArray("tagList");
                                if (tagListObj != null && tagListObj.length() > 0) {
                                    ArrayList<TagModel> itemTags = new ArrayList<>();
                                    JSONObject tagObj;
                                    for (int j = 0; j < tagListObj.length(); j++) {
                                        // A non-object entry leaves tagObj null. The next line then
                                        // throws, and the catch below ends parsing, so this item
                                        // and every later one are not added.
                                        tagObj = tagListObj.optJSONObject(j);
                                        TagModel tagModel = new TagModel();
                                        tagModel.id = tagObj.optInt("tag_id");
                                        tagModel.name = tagObj.optString("tag_name");
                                        itemTags.add(tagModel);
                                    }
                                    liveModel.setTags(itemTags);
                                }
                                liveModels.add(liveModel);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.log("LiveModel", e.toString());
            }
        }
        return liveModels;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getFileId() {
        return fileId;
    }

    /**
     * Returns the id field, the same value as getId.
     */
    public String getLiveId() {
        return id;
    }

    /**
     * Returns fileId, the same value as getFileId.
     */
    public String getStreamId() {
        return fileId;
    }

    /**
     * Returns the type field, the same value as getType.
     */
    public int getMediaId() {
        return type;
    }
}
