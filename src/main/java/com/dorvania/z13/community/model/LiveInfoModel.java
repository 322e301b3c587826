/*
 * Holds the details of one live stream and builds them from a server response. parseLive reads the
 * "result" object of the JSON text and copies each value through the setters into a new instance,
 * which callers then read through the getters. The instance parseLive is called on is left
 * unchanged.
 */
package com.dorvania.z13.community.model;

import com.priberex.common.util.Logger;

import org.json.JSONObject;

public class LiveInfoModel {

    /**
     * parseLive fills each field from the JSON key of the same name.
     */
    private String userId;
    private String icon;
    private String thumbnailUrl;
    private String userName;
    private String title;
    private String isv;
    private String id;
    private int likes;
    private int visits;
    private int status;
    private int type;
    private int isFollow;
    private String mediaUrl; // 直播地址
    private int index;
    private String fileId;
    private String createdTime;


    public String getFileId() {
        return fileId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIsv(String isv) {
        this.isv = isv;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getLikes() {
        return likes;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns a new LiveInfoModel rather than filling this one, so any throwaway instance can be
     * used to call it. Null or empty input gives an instance whose strings are null and whose
     * numbers are 0.
     */
    public LiveInfoModel parseLive(String result) {
        LiveInfoModel liveModel = new LiveInfoModel();
        if (result != null && result.length() > 0) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj != null) {
                    // getJSONObject throws when "result" is missing or is not an object. The catch
                    // then logs the exception text under the tag "LiveModel" and returns the blank
                    // instance, because no setter has run yet.
                    JSONObject model = obj.getJSONObject("result");
                    if (model != null) {
                        // The opt readers do not throw. A missing string key gives an empty string
                        // and a missing number gives 0, so a partial object still yields a
                        // filled-in model.
                        liveModel.setIcon(model.optString("icon"));
                        liveModel.setThumbnailUrl(model.optString("thumbnailUrl"));
                        liveModel.setUserName(model.optString("userName"));
                        liveModel.setTitle(model.optString("title"));
                        liveModel.setIsv(model.optString("isv"));
                        liveModel.setStatus(model.optInt("status"));
                        liveModel.setType(model.optInt("type"));
                        liveModel.setId(model.optString("id"));
                        liveModel.setIsFollow(model.optInt("isFollow"));
                        liveModel.setMediaUrl(model.optString("mediaUrl"));
                        // userId is kept as text whatever its JSON type, because optString turns a
                        // number into its string form.
                        liveModel.setUserId(model.optString("userId"));
                        liveModel.setVisits(model.optInt("visits"));
                        liveModel.setLikes(model.optInt("likes"));
                        liveModel.setFileId(model.optString("fileId"));
                        liveModel.setIndex(model.optInt("index"));
                        liveModel.setCreatedTime(model.optString("createdTime"));
                    }
                }
            } catch (Exception e) {
                Logger.log("LiveModel", e.toString());
            }
        }
        return liveModel;
    }

    public String getTitle() {
        return title;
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
}
