/*
 * Holds one club's data as public fields, filled from JSON by fastjson in parse and passed between
 * screens as a Parcelable. The parcel constructor and writeToParcel must read and write the same
 * fields in the same order. Only some fields travel through a Parcel; the others, such as the
 * bulletin and commodity counts, tagIds and the guide models, come back at their defaults.
 */
package com.dorvania.z13.club;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorvania.z13.community.model.BaseModel;
import com.dorvania.z13.community.model.ClubTagModel;
import com.dorvania.z13.community.model.TutorialModel;
import com.priberex.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubModel extends BaseModel implements Parcelable {
    public static final Creator<ClubModel> CREATOR = new Creator<ClubModel>() {
        @Override
        public ClubModel createFromParcel(Parcel parcel) {
            return new ClubModel(parcel);
        }

        @Override
        public ClubModel[] newArray(int size) {
            return new ClubModel[size];
        }
    };
    public static final String beAdmin = "2";
    public static final String beCharge = "1";
    public static final String beMember = "0";
    public int admin;
    public int bulletinCount;
    public boolean checked;
    public int clubId;
    public String clubMemo;
    public String clubName;
    public int clubType;
    /**
     * Starts as an empty list so that readTypedList in the parcel constructor has a list to fill.
     */
    public ArrayList<ClubTagModel> clubTagList = new ArrayList();
    public int commodityCount;
    public long createdTime;
    public String groupId;
    public int guideCount;
    public String iconUrl;
    public int isJoin;
    public TutorialModel latestClubGuide;
    public int mediaCount;
    public int memberCount;
    public TutorialModel mostReadClubGuide;
    public String newestBulletContent;
    public String newestCommodityTitle;
    public String tagIds;
    public int status;

    public ClubModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ClubModel(Parcel parcel) {
        this.clubId = parcel.readInt();
        this.clubMemo = parcel.readString();
        this.clubName = parcel.readString();
        this.clubType = parcel.readInt();
        this.groupId = parcel.readString();
        this.guideCount = parcel.readInt();
        this.iconUrl = parcel.readString();
        this.isJoin = parcel.readInt();
        this.mediaCount = parcel.readInt();
        this.memberCount = parcel.readInt();
        // checked travels as one byte: writeToParcel writes 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        this.checked = parcel.readByte() != (byte) 0;
        this.admin = parcel.readInt();
        this.createdTime = parcel.readLong();
        this.status = parcel.readInt();
        // Last in both sequences; moving a read here without moving the matching write would shift
        // every later value.
        parcel.readTypedList(this.clubTagList, ClubTagModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.clubId);
        parcel.writeString(this.clubMemo);
        parcel.writeString(this.clubName);
        parcel.writeInt(this.clubType);
        parcel.writeString(this.groupId);
        parcel.writeInt(this.guideCount);
        parcel.writeString(this.iconUrl);
        parcel.writeInt(this.isJoin);
        parcel.writeInt(this.mediaCount);
        parcel.writeInt(this.memberCount);
        parcel.writeByte((byte) (this.checked ? 1 : 0));
        parcel.writeInt(this.admin);
        parcel.writeLong(this.createdTime);
        parcel.writeInt(this.status);
        parcel.writeTypedList(this.clubTagList);
    }

    /**
     * Expects a body shaped like {"result":{"items":[...]}} and turns each item's JSON text into a
     * ClubModel with fastjson, so {"result":{"items":[{"clubId":3}]}} gives one club with clubId
     * 3. Empty or null input, a missing result or items, or an empty array all give an empty list,
     * never null. Any exception is logged, and the clubs parsed before it are still returned.
     */
    public static List<ClubModel> parse(String json) {
        List<ClubModel> clubs = new ArrayList();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject result = new JSONObject(json).optJSONObject("result");
                if (result != null) {
                    JSONArray items = result.optJSONArray("items");
                    if (items != null && items.length() > 0) {
                        int length = items.length();
                        for (int i = 0; i < length; i++) {
                            clubs.add(JSON.parseObject(items.optString(i), ClubModel.class));
                        }
                    }
                }
            } catch (Exception e) {
                Logger.log(e.toString());
            }
        }
        return clubs;
    }
}
