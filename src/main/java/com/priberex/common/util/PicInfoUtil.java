/*
 * Converts a picture's edit tags between the JSON text that MediaTagUtil reads and a list of (key,
 * value) string pairs. readInfo parses the tag text into one pair per key. formatInfo builds a
 * JSON object from pairs and returns its text, so a list read by readInfo can be written back by
 * formatInfo.
 */
package com.priberex.common.util;

import android.content.Context;
import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/** The edit tags a picture carries (see MediaTagUtil), as (key, value) pairs and back to JSON. */
public class PicInfoUtil {

    public static ArrayList<Pair<String, String>> readInfo(Context context, String path) {
        ArrayList<Pair<String, String>> pairs = new ArrayList<>();
        String tags = MediaTagUtil.readTags(path);
        // Missing or empty tag text gives an empty list without attempting a parse.
        if (tags == null || tags.isEmpty()) {
            return pairs;
        }
        try {
            JSONObject json = new JSONObject(tags);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns any value type, such as a number or nested object, into its
                // string form.
                pairs.add(new Pair<>(key, json.optString(key)));
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so malformed text is logged and the
            // list comes back empty.
            Logger.log("PicInfoUtil", "readInfo: " + e);
        }
        return pairs;
    }

    public static String formatInfo(ArrayList<Pair<String, String>> pairs) {
        JSONObject json = new JSONObject();
        if (pairs != null) {
            try {
                for (Pair<String, String> pair : pairs) {
                    // A key repeated in the list keeps the value of its last pair.
                    json.put(pair.first, pair.second);
                }
            } catch (JSONException e) {
                Logger.log("PicInfoUtil", "formatInfo: " + e);
            }
        }
        // A null list gives "{}".
        return json.toString();
    }
}
