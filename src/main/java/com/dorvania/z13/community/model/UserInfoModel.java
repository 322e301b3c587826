package com.dorvania.z13.community.model;

import com.dorvania.z13.module.FastJsonModel;

import io.realm.FieldAttribute;
import io.realm.RealmObject;
import io.realm.ab;
import io.realm.l;
import io.realm.n;
import io.realm.q;
import io.realm.y;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆用户个人信息
 */
public class UserInfoModel extends RealmObject implements FastJsonModel {
    /**
     * Primary key of the stored record. Both parseInfo and parseToken assign it from the response
     * before saving.
     */
    @ab(a = FieldAttribute.PRIMARY_KEY)
    public long userId;
    /**
     * Marked required, so it starts as an empty string instead of null. parseToken overwrites it
     * with optString, which gives an empty string when the key is absent.
     */
    @ab(a = FieldAttribute.REQUIRED)
    public String tokenSecret = "";
    public String token;
    public long expires;
    public int pid;
    public String mobile;
    public String password;
    public String name;
    public String gender;
    public String sign;
    public String nation;
    public String email;
    public String icon;
    public int fans;
    public int follows;
    public int loginType;
    public int passportId;
    public int shares;
    public int likes;
    public int isFollow;
    public int userType;
    public int isV;
    public int isSysNotice;// 是否接受系统通知
    public int isCommentNotice;// 是否接受评论通知
    public int isFollowNotice;// 是否接受关注通知
    public int isLikeNotice;// 是否接受点赞通知
    public boolean canLive;// 是否可以直播
    public boolean customLive;// 网络提供的直播流

    /**
     * 检测是否可以直播
     */
    private void checkLive(JSONArray funs) {
        // Flags are only ever set to true here, never cleared. "user.live.url" sets customLive,
        // "user.live" sets canLive, and any other entry is ignored. A null or empty array changes
        // nothing.
        if (funs != null && funs.length() > 0) {
            for (int i = 0; i < funs.length(); i++) {
                String live = funs.optString(i);
                if ("user.live.url".equals(live)) {
                    customLive = true;
                } else if ("user.live".equals(live)) {
                    canLive = true;
                }
            }
        }
    }


    /**
     * Copies profile fields from the "result" object, then saves this object. The save runs even
     * when "result" is missing, in which case the current values are stored unchanged. Input that
     * is not valid JSON is caught before saving, so nothing is stored.
     */
    public void parseInfo(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            JSONObject model = obj.optJSONObject("result");
            if (model != null) {
                email = model.optString("email");
                fans = model.optInt("fans");
                follows = model.optInt("follows");
                gender = model.optString("gender");
                icon = model.optString("icon");
                isCommentNotice = model.optInt("isCommentNotice");
                isFollow = model.optInt("isFollow");
                isFollowNotice = model.optInt("isFollowNotice");
                isLikeNotice = model.optInt("isLikeNotice");
                isSysNotice = model.optInt("isSysNotice");
                // The response key is lowercase "isv".
                isV = model.optInt("isv");
                likes = model.optInt("likes");
                loginType = model.optInt("loginType");
                mobile = model.optString("mobile");
                name = model.optString("name");
                nation = model.optString("nation");
                passportId = model.optInt("passportId");
                shares = model.optInt("shares");
                sign = model.optString("sign");
                // Read as int here, while parseToken reads the same key as long.
                userId = model.optInt("userId");
                userType = model.optInt("userType");
                password = model.optString("password");
                // Only checked when the key is present. Without "funs", canLive and customLive
                // keep their previous values.
                if (model.has("funs")) {
                    checkLive(model.optJSONArray("funs"));
                }
            }

            UserInfoRealm realm = new UserInfoRealm();
            realm.save(this);
            realm.close();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates only the token fields and userId and leaves profile fields as they were. If
     * "tokenData" is missing, expires, pid and token are kept, but tokenSecret and userId are
     * still overwritten.
     */
    public void parseToken(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            JSONObject model = obj.optJSONObject("result");
            if (model != null) {
                JSONObject tokenData = model.optJSONObject("tokenData");
                if (tokenData != null) {
                    expires = tokenData.optLong("expires");
                    pid = tokenData.optInt("pid");
                    token = tokenData.optString("token");
                }
                tokenSecret = model.optString("tokenSecret");
                userId = model.optLong("userId");
            }

            UserInfoRealm realm = new UserInfoRealm();
            realm.save(this);
            realm.close();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens its handle in the constructor. Each instance has to be closed after use, as the parse
     * methods do right after saving.
     */
    public static class UserInfoRealm {

        private q realm;

        public UserInfoRealm() {
            realm = new q();
            realm.a();
        }

        public void close() {
            realm.b();
        }

        public void save(final UserInfoModel model) {
            if (model != null) {
                realm.a(model);
            }
        }

        /**
         * Returns the first stored model. If none is stored or the cast fails, it returns a new
         * empty model, so the result is never null.
         */
        public UserInfoModel load() {
            try {
                y models = realm.a(UserInfoModel.class);
                if (models != null && models.size() > 0) {
                    return (UserInfoModel) realm.a.c(((l) models).a(0));
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            return new UserInfoModel();
        }

        /**
         * Removes every stored UserInfoModel, not just the one passed in. The argument only
         * decides whether anything runs, by being non-null.
         */
        public void delete(UserInfoModel model) {
            if (model != null) {
                realm.a.a(new n.a_2() {
                    @Override
                    public void a(n realm) {
                        for (Iterator iterator = realm.a(UserInfoModel.class).a().iterator(); iterator.hasNext(); ) {
                            UserInfoModel model = (UserInfoModel) iterator.next();
                            model.deleteFromRealm();
                        }

                    }
                });
            }
        }
    }
}
