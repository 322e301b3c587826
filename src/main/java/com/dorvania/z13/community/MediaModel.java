/*
 * Holds one media entry read from a JSON object, with its author, counters, size, location and
 * tags. The opt getters return defaults for missing keys instead of throwing, so a partial object
 * still builds a model. getSpecialTags then selects the tags that carry a special value within
 * range.
 */
package com.dorvania.z13.community;

import com.dorvania.z13.community.model.BaseModel;
import com.dorvania.z13.community.model.TagModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaModel extends BaseModel {
    /**
     * Boxed, but initData always sets it through optLong, which gives 0 when the key is absent.
     */
    public Long createTime;
    public int mediaType;
    public int isFollow;
    public int length;
    public int status;
    public String mediaDes;
    public String mediaUrl;
    public String userId;
    public String fileId;
    public String shareImage;
    public int likeCount;
    public int isIQiYi;
    public String iqiyiToken;
    public String exIf;
    public double latitude;
    public double longitude;
    public String locationDesc;

    //评论数相关
    public int commentCount;
    public int islike;

    /**
     * Filled from tagList in array order; it stays empty when the key is missing or the array is
     * empty.
     */
    public ArrayList<TagModel> tags = new ArrayList<>();

    public String userName;
    public String userIcon;
    public String isV;
    public int mWidth;
    public int mHeight;

    public MediaModel(JSONObject json) {
        initData(json);
    }

    /**
     * Several fields read keys with different names: commentCount from "comments", likeCount from
     * "likes", mediaDes from "mediaMemo", shareImage from "thumbnailUrl" and isV from "isv".
     */
    private void initData(JSONObject json) {
        commentCount = json.optInt("comments");
        createTime = json.optLong("createdTime");
        length = json.optInt("length");
        mediaDes = json.optString("mediaMemo");

        likeCount = json.optInt("likes");

        islike = json.optInt("islike");

        mediaUrl = json.optString("mediaUrl");

        userName = json.optString("userName");

        userIcon = json.optString("userIcon");

        userId = json.optString("userId");

        mediaType = json.optInt("mediaType");

        status = json.optInt("status");

        fileId = json.optString("fileId");

        shareImage = json.optString("thumbnailUrl");

        isIQiYi = json.optInt("isIqiyi");

        isFollow = json.optInt("isFollow");

        mWidth = json.optInt("width");

        mHeight = json.optInt("height");

        iqiyiToken = json.optString("iqiyiToken");

        isV = json.optString("isv");

        // optDouble gives NaN, not 0, when the key is missing, so callers must check with isNaN
        // before using a coordinate.
        latitude=json.optDouble("latitude");

        longitude=json.optDouble("longitude");

        locationDesc=json.optString("locationDesc");

        exIf=json.optString("exIf");

        JSONArray tagArray = json.optJSONArray("tagList");
        if (tagArray != null && tagArray.length() > 0) {
            for (int i = 0; i < tagArray.length(); i++) {
                // Each tag's id, name and mediaSpecial are copied into a new TagModel.
                JSONObject tag = tagArray.optJSONObject(i);
                TagModel tagModel = new TagModel();
                tagModel.id = tag.optInt("id");
                tagModel.name = tag.optString("name");
                tagModel.mediaSpecial = tag.optInt("mediaSpecial");
                tags.add(tagModel);
            }
        }
    }

    /**
     * Returns a new list, in the same order, of tags whose mediaSpecial is from 1 to 100
     * inclusive. For values 0, 50, 100 and 101, only 50 and 100 are kept.
     */
    public List<TagModel> getSpecialTags() {
        List<TagModel> tags = new ArrayList<>();
        for (TagModel tag : this.tags) {
            if (tag.mediaSpecial > 0 && tag.mediaSpecial <= 100) {
                tags.add(tag);
            }
        }
        return tags;
    }
}
