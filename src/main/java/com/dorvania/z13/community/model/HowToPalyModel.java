/*
 * Reads the result.howToPlay array into HowToPalyModel items, which carry MergeModel's media
 * fields filled by fastjson. Empty input, a missing result or array, or any exception yields the
 * list collected so far.
 */
package com.dorvania.z13.community.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HowToPalyModel extends MergeModel{

    public static List<HowToPalyModel> parse(String data) {
        List<HowToPalyModel> list = new ArrayList<HowToPalyModel>();
        if(!TextUtils.isEmpty(data)){
            try {
                JSONObject json = new JSONObject(data);
                JSONObject result = json.optJSONObject("result");
                if(result != null){
                    JSONArray array = result.optJSONArray("howToPlay");
                    if(array != null && array.length() > 0){
                        int length = array.length();
                        for(int i=0; i<length; i++){
                            HowToPalyModel model = JSON.parseObject(array.optString(i), HowToPalyModel.class);
                            // This is set after fastjson fills the object, so it replaces any
                            // modelType from the item's JSON; every item from this parser has
                            // modelType 1.
                            model.modelType = 1;
                            list.add(model);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.log(e.toString());
            }
        }
        return list;
    }
}
