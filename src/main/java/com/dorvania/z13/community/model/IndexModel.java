/*
 * Parses one page of a paged media list into IndexModel items appended to a caller-supplied list,
 * and reports whether another page follows. Each item, including its nested commentResList and
 * tagList, is filled by fastjson from matching keys. getSpecialTags then filters an item's tags by
 * mediaSpecial.
 */
package com.dorvania.z13.community.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexModel extends BaseModel {
    public String userId;
    public String mediaId;
    public String fileId;
    public String tags;
    public int mediaType;
    public String mediaUrl;
    public String thumbnailUrl;
    public String userIcon;
    public String userName;
    public String title;
    public String mediaMemo;
    public int likes;
    public int comments;
    public String createdTime;
    public String isv;
    public int isFollow;
    public int width;
    public int height;
    public int length;
    public int status;
    public double longitude;
    public double latitude;
    public String locationDesc;
    public int islike;
    public boolean isHot;
    public int isIqiyi;
    public String exIf;
    public String iqiyiToken;
    public ArrayList<ReplyModel> commentResList = new ArrayList<>();
    public ArrayList<TagModel> tagList = new ArrayList<TagModel>();

    /**
     * Keeps any tag whose mediaSpecial is above zero, so both TAG_SPECIAL (3) and
     * CLUB_MEDIA_SPECIAL (10) pass, unlike MergeModel, which keeps only 3. Null entries are
     * skipped.
     */
    public List<TagModel> getSpecialTags() {
        List<TagModel> specialTags = new ArrayList<>();
        for(TagModel tag : tagList) {
            if (tag != null && tag.mediaSpecial > 0) {
                specialTags.add(tag);
            }
        }
        return specialTags;
    }

    public static boolean parse(String data, List<IndexModel> list) {
        boolean hasNext = false;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                JSONObject result = json.optJSONObject("result");
                if (result != null) {
                    // A next_page_id of 12 gives true; 0, a negative value or a missing key gives
                    // false. It is read before the items, so a failure in the loop still returns
                    // this value alongside the items already appended.
                    hasNext = result.optInt("next_page_id") > 0 ? true : false;
                    JSONArray array = result.optJSONArray("items");
                    if (array != null && array.length() > 0) {
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            IndexModel model = JSON.parseObject(array.optString(i),
                                    IndexModel.class);
                            // The list is appended to and never cleared, so the caller decides
                            // whether a page replaces or extends earlier ones.
                            list.add(model);
                            Logger.log("++++++++++++++++++++ mediaMemo = "
                                    + model.mediaMemo);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.log(e.toString());
            }
        }
        return hasNext;
    }
}
