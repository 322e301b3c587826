/*
 * A tag with id, name, image, count, sort and mediaSpecial, plus conversions to and from JSON and
 * title text. getData and parseJsonForTag read id and name from server arrays field by field.
 * TagListUtil pulls tag names out of a title string, fills in their ids from a known tag list, and
 * serializes the selection with fastjson.
 */
package com.dorvania.z13.community.model;

import com.alibaba.fastjson.JSON;
import com.priberex.common.util.Logger;
import com.priberex.common.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagModel extends BaseModel implements Serializable {
    /**
     * Key names; getData reads TAG_ID and TAG_NAME from each item.
     */
    public static final String TAG_COUNT = "count";
    public static final String TAG_ID = "id";
    public static final String TAG_NAME = "name";
    public static final int TAG_SPECIAL = 3;
    public static final int CLUB_MEDIA_SPECIAL = 10;

    public int id;
    public String name;
    public String img;
    public int count;
    public String sort;
    public int mediaSpecial;

    public int clubId;

    public TagModel() {
    }

    /**
     * Leaves mediaSpecial at 0, so tags built this way, such as those from parseTags, pass neither
     * getSpecialTags filter.
     */
    public TagModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public TagModel(int id, String name, int mediaSpecial) {
        this.id = id;
        this.name = name;
        this.mediaSpecial = mediaSpecial;
    }

    public static List<TagModel> getData(JSONArray tagArray) {
        List<TagModel> likeList = new ArrayList<TagModel>();
        if (tagArray == null || tagArray.length() <= 0) {
            return likeList;
        }
        JSONObject tempObject = null;
        try {
            for (int i = 0, len = tagArray.length(); i < len; i++) {
                // getJSONObject, getInt and getString throw on a missing or mistyped value; the
                // catch then returns the tags read before that item, so the result can be partial.
                tempObject = tagArray.getJSONObject(i);
                TagModel model = new TagModel();
                model.id = tempObject.getInt(TAG_ID);
                model.name = tempObject.getString(TAG_NAME);
                likeList.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return likeList;
    }

    public static List<TagModel> parseJsonForTag(String str) {
        List<TagModel> list = new ArrayList<TagModel>();
        if (null != str && str.length() > 0) {
            try {
                JSONObject json = new JSONObject(str);
                if (null != json) {
                    // getJSONObject and getJSONArray throw when result or items is missing, and
                    // the catch leaves the list empty.
                    JSONObject jsonItemOjb = json.getJSONObject("result");
                    if (null != jsonItemOjb) {
                        JSONArray tagsArray = jsonItemOjb.getJSONArray("items");
                        list.addAll(TagModel.getData(tagsArray));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    public String toString() {
        // Labels id and name as tagId and tagName, and leaves out img, sort, mediaSpecial and
        // clubId.
        return "TagModel{" +
                "tagId='" + id + '\'' +
                ", tagName='" + name + '\'' +
                ", count=" + count +
                '}';
    }

    public static class TagListUtil {

        /** Collects the "#"-separated tag names of the title that are followed by the separator. */
        public static void parseTags(final List<TagModel> tagsList, final String title, final String separator) {
            // The caller's list is cleared first and refilled in title order, each tag with id 0.
            tagsList.clear();
            List<String> tagsName = new ArrayList<String>();
            if (!StringUtils.isEmpty(title)) {
                String tagArray[] = title.split("#");
                for (int i = 0; i < tagArray.length; i++) {
                    // Index 0 is the text before the first #, so it is never a tag. With separator
                    // " ", the title "Hi #cat #dog" splits into "Hi ", "cat " and "dog": "cat "
                    // yields cat, while "dog" has no separator after it and is dropped. split
                    // reads the separator as a regular expression; startsWith and contains read it
                    // as plain text.
                    if (i != 0 && !tagArray[i].startsWith(separator) && tagArray[i].contains(separator)) {
                        tagsName.add(tagArray[i].split(separator)[0].trim());
                    }
                }
            }
            for (String str : tagsName) {
                tagsList.add(new TagModel(0, str));
            }
        }

        public static String toTagJson(List<TagModel> selectedTagList, List<TagModel> mTagList) {
            if (mTagList != null) {
                for (int i = 0; i < selectedTagList.size(); i++) {
                    Logger.log("selectedTagList item : " + i + " = " + selectedTagList.get(i).name);
                    for (int j = 0; j < mTagList.size(); j++) {
                        Logger.log("mTagList item : " + j + " = " + mTagList.get(j).name);
                        // Matching is by exact name. The selected tag's id is overwritten in
                        // place, and when mTagList holds duplicate names, the last match wins. A
                        // null mTagList leaves every id unchanged.
                        if (selectedTagList.get(i).name.equals(mTagList.get(j).name)) {
                            Logger.log("selected tag id = " + mTagList.get(j).id);
                            selectedTagList.get(i).id = mTagList.get(j).id;
                        }
                    }
                }
            }

            String json = "";
            // With no selected tags, no JSON is built and json keeps its initial value.
            if (selectedTagList.size() > 0) {
                com.alibaba.fastjson.JSONArray tags_json = (com.alibaba.fastjson.JSONArray) JSON.toJSON(selectedTagList);
                Logger.log("tags_json:  " + tags_json.toJSONString());
                json = tags_json.toJSONString();
            }
            return json;
        }
    }
}
