/*
 * Holds one customer-service contact's id, nickname and icon URL, and turns a response body into a
 * list of them by reading its "result" array with fastjson.
 */
package com.dorvania.z13.im.model;

import com.dorvania.z13.module.FastJsonModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServiceInfo implements FastJsonModel {
    public String userId;
    public String nickName;
    public String iconUrl;

    public static List<CustomerServiceInfo> parse(String resultData) {
        List<CustomerServiceInfo> list = new ArrayList<>();
        try {
            JSONObject resultObject = new JSONObject(resultData);
            // A missing "result" key falls back to "[]", which gives an empty list; a body that is
            // not a JSON object is logged, and the empty list is returned.
            list = com.alibaba.fastjson.JSONObject.parseArray(resultObject.optString("result", "[]"), CustomerServiceInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
