/*
 * Mutable holder for the values of one search request: keyword, paging, place and profile text,
 * and an optional location model. Callers pass it around and read or change it through plain
 * getters and setters.
 */
package com.dorvania.z13.module;

import com.dorvania.z13.community.model.SearchLocationModel;

public class SearchParams {

    /**
     * Stays 0 until setCount is called.
     */
    private int count;
    /**
     * Paging starts at 1, not 0.
     */
    private int page = 1;
    private String keyword;
    private String picture;
    private String coverUrl;
    private String headUrl;
    private String title;
    private String avatar;
    private String desc;
    private String nickName;
    private String address;
    private String city;
    private String region;
    private String extra;
    /**
     * Stays null until setLocation is called.
     */
    private SearchLocationModel location;
    /**
     * Fixed at construction; there is no setter, so changing the search type needs a new instance.
     */
    private int type = 0;

    /**
     * This is the only constructor, so every instance carries an explicit type.
     */
    public SearchParams(int type) {
        this.type = type;
    }

    public SearchLocationModel getLocation() {
        return location;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLocation(SearchLocationModel location) {
        this.location = location;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPicture() {
        return picture;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getType() {
        return this.type;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

}
