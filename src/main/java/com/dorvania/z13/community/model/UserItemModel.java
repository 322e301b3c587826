/*
 * Builds a list of user entries from an already parsed JSON response. parseUsers reads the "users"
 * array in the "result" object and copies each element's userId, icon, name and isv into a new
 * UserItemModel.
 */
package com.dorvania.z13.community.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserItemModel {

    private String userId;
    private String icon;
    private String name;
    private String isv;  // 是否认证

    public String getIcon() {
        return icon;
    }

    /**
     * A null or empty object gives an empty list, and the method uses nothing from this instance.
     * A missing "result" or "users", or a non-object element, throws inside the try and is
     * ignored. Only the users added before that point are returned.
     */
    public ArrayList<UserItemModel> parseUsers(JSONObject obj) {
        ArrayList<UserItemModel> userModels = new ArrayList<>();
        if (obj != null && obj.length() > 0) {
            if (obj != null) {
                try {
                    JSONObject model = obj.getJSONObject("result");
                    if (model != null) {
                        JSONArray users = model.getJSONArray("users");
                        if (users != null && users.length() > 0) {
                            JSONObject jsonObj;
                            int size = users.length();
                            for (int i = 0; i < size; i++) {
                                jsonObj = users.getJSONObject(i);
                                UserItemModel userModel = new UserItemModel();
                                userModel.setIcon(jsonObj.optString("icon"));
                                userModel.setIsv(jsonObj.optString("isv"));
                                userModel.setName(jsonObj.optString("name"));
                                // userId is read as text through optString, and a missing key
                                // gives an empty string.
                                userModel.setUserId(jsonObj.optString("userId"));
                                userModels.add(userModel);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return userModels;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIsv(String isv) {
        this.isv = isv;
    }
}
