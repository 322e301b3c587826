package com.dorvania.z13.community.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tag category of the discover page's header row: {id, name} from /carousels' tagCategory.
 */
public class Classify {
    public int id;
    public String name;

    /**
     * Entries that are not objects are skipped. A null array gives an empty list.
     */
    public static List<Classify> parse(JSONArray array) {
        List<Classify> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            Classify classify = new Classify();
            classify.id = obj.optInt("id");
            classify.name = obj.optString("name");
            list.add(classify);
        }
        return list;
    }
}
