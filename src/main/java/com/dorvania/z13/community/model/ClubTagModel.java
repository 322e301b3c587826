/*
 * A club tag that can be selected in a list. parse builds tags from a response's "result" array
 * with fastjson, and Parcelable lets tags move between Android components. The Parcel constructor
 * and writeToParcel must handle the same four fields in the same order.
 */
package com.dorvania.z13.community.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.priberex.common.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubTagModel extends BaseModel implements Parcelable {

    public static final int SELECTED = 1;
    public static final int NORMAL = 0;

    public String id;
    public String name;

    /**
     * Either SELECTED or NORMAL; starts as NORMAL unless the parsed JSON or a parcel sets it.
     */
    public int selectStatus = NORMAL;
    public int isJoin;


    public static ArrayList<ClubTagModel> parse(String jsonStr) {
        ArrayList<ClubTagModel> clubTagList = new ArrayList<ClubTagModel>();
        // Empty input, a missing "result" array or a parse error all give an empty list, or the
        // tags parsed before the error.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONArray array = jsonObject.optJSONArray("result");
                if (array != null && array.length() > 0) {
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        ClubTagModel clubTag = JSON.parseObject(array.optString(i), ClubTagModel.class);
                        clubTagList.add(clubTag);
                    }
                }
            } catch (Exception e) {
                Logger.log(e.toString());
            }
        }
        return clubTagList;
    }

    /**
     * An explicit no-argument constructor is needed once the Parcel constructor exists, so
     * instances can still be built without a parcel.
     */
    public ClubTagModel() {

    }

    /**
     * Reads id, name, selectStatus and isJoin in exactly the order writeToParcel wrote them;
     * changing one side alone would shift every later value.
     */
    public ClubTagModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.selectStatus = in.readInt();
        this.isJoin = in.readInt();
    }

    /**
     * Lets the framework rebuild single tags and arrays of tags from a parcel, for example a tag
     * list put into an Intent extra.
     */
    public static final Creator<ClubTagModel> CREATOR = new Creator<ClubTagModel>() {
        @Override
        public ClubTagModel createFromParcel(Parcel in) {
            return new ClubTagModel(in);
        }

        @Override
        public ClubTagModel[] newArray(int size) {
            return new ClubTagModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.selectStatus);
        dest.writeInt(this.isJoin);
    }
}
