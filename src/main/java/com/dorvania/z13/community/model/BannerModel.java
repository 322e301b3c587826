/*
 * Plain data holder for one banner entry; parse maps each element of a JSON array onto these
 * public fields with fastjson and keeps array order.
 */
package com.dorvania.z13.community.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BannerModel extends BaseModel {
    public int id;
    public String name;
    public String linkUrl;
    public String imageUrl;
    public String beginTime;
    public String endTime;
    public int clickType;
    public int mediaId;
    public int orderNo;
    public int tagId;
    public String tagInfo;
    public String mediaInfo;
    public int showSource;
    public String createdTime;
    public String updatedTime;
    public int createdBy;
    public int updatedBy;
    public int isDel;


    public static List<BannerModel> parse(JSONArray array) {
        List<BannerModel> bannerList = new ArrayList<BannerModel>();
        // A null or empty array gives an empty list, not null, so callers can iterate without a
        // check.
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                // optString gives each element as JSON text, which fastjson maps onto fields by
                // name; fields absent from the JSON keep their Java defaults.
                BannerModel banner = JSON.parseObject(array.optString(i), BannerModel.class);
                bannerList.add(banner);
            }
        }
        return bannerList;
    }
}
