/*
 * Search result for one user, with public fields and getters and setters for icon, name, sign,
 * userId and isv; isFollow, shares and lastUpdatedMedia are reachable only as fields.
 */
package com.dorvania.z13.module;

import com.dorvania.z13.community.model.Medias;

import java.util.ArrayList;

public class SearchUserModel implements FastJsonModel {

    public String icon;
    public String name;
    public String sign;
    public String userId;
    public int isv;
    public int isFollow;
    public int shares;
    /**
     * Starts as an empty list, so a freshly built model never holds a null list here unless it is
     * replaced.
     */
    public ArrayList<Medias> lastUpdatedMedia = new ArrayList<>();

    public String getIcon() {
        return icon;
    }

    public int getIsv() {
        return isv;
    }

    public String getName() {
        return name;
    }

    public String getSign() {
        return sign;
    }

    public String getUserId() {
        return userId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsv(int isv) {
        this.isv = isv;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
