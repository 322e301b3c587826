/*
 * Shared media-item fields that fastjson fills by key name. HowToPalyModel extends this class and
 * stamps modelType 1 on its items.
 */
package com.dorvania.z13.community.model;

import java.util.ArrayList;
import java.util.List;

public class MergeModel extends BaseModel {
    public int userId;
    public String mediaId;
    public String fileId;
    public String mediaUrl;
    public int mediaType;
    public String thumbnailUrl;
    public String userIcon;
    public String userName;
    public String title;
    public String mediaMemo;
    public int likes;
    public int comments;
    public long createdTime;
    public int width;
    public int height;
    public int length;
    public double latitude;
    public double longitude;
    public String locationDesc;
    public int islike;
    public int isv;
    public String contentUrl;
    public String shareUrl;
    public String tags;
    public int modelType;
    public int product;
    public int howToPlayId;
    public int status;
    public int bestType;
    public int isIqiyi;
    public String iqiyiToken;

    /**
     * Starts empty, so getSpecialTags has a list to walk when the JSON carries no tagList key.
     */
    public List<TagModel> tagList = new ArrayList<TagModel>();

    public List<TagModel> getSpecialTags() {
        List<TagModel> specialTags = new ArrayList<>();
        for(TagModel tag : tagList) {
            // Only a mediaSpecial equal to TAG_SPECIAL (3) counts here; a tag with 10 is left out,
            // although IndexModel's filter accepts it.
            if (tag != null && tag.mediaSpecial  == TagModel.TAG_SPECIAL) {
                specialTags.add(tag);
            }
        }
        return specialTags;
    }
}
