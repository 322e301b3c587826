/*
 * Keeps the logged-in user's profile, token and notice settings and stores them in Realm.
 * parseInfo and parseToken each fill part of the fields from the "result" object of a server
 * response. Each then writes the whole object through UserInfoRealm, whose constructor opens a
 * write transaction that only close commits. Because userId is the primary key, each save replaces
 * the stored row with the same id. load returns a detached copy of the first stored row.
 */
package com.dorvania.z13.community.model;

import com.dorvania.z13.module.FastJsonModel;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆用户个人信息
 */
public class UserInfoModel extends RealmObject implements FastJsonModel {
    /**
     * Primary key: copyToRealmOrUpdate overwrites the row whose userId matches instead of adding a
     * second row.
     */
    @PrimaryKey
    public long userId;
    @Required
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


    // The accessors the Realm transformer generates for the fields callers read and write.
    public long realmGet$userId() {
        return userId;
    }

    public String realmGet$name() {
        return name;
    }

    public String realmGet$sign() {
        return sign;
    }

    public String realmGet$icon() {
        return icon;
    }

    public int realmGet$isV() {
        return isV;
    }

    public String realmGet$token() {
        return token;
    }

    public String realmGet$tokenSecret() {
        return tokenSecret;
    }

    public int realmGet$pid() {
        return pid;
    }

    public String realmGet$gender() {
        return gender;
    }

    public boolean realmGet$canLive() {
        return canLive;
    }

    public boolean realmGet$customLive() {
        return customLive;
    }

    public String realmGet$nation() {
        return nation;
    }

    public void realmSet$userId(long value) {
        userId = value;
    }

    public void realmSet$name(String value) {
        name = value;
    }

    public void realmSet$sign(String value) {
        sign = value;
    }

    public void realmSet$icon(String value) {
        icon = value;
    }

    public void realmSet$token(String value) {
        token = value;
    }

    public void realmSet$nation(String value) {
        nation = value;
    }

    public void realmSet$gender(String value) {
        gender = value;
    }

    /**
     * 检测是否可以直播
     */
    private void checkLive(JSONArray funs) {
        // Flags are only set, never cleared, so a permission seen in an earlier call stays true.
        // Example: ["user.live", "other"] sets canLive and leaves customLive as it was.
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
     * Fills profile fields only. token, tokenSecret, expires and pid are not touched, so whatever
     * this object holds for them is saved along with the profile. A missing "result" object still
     * saves the object unchanged. Text that cannot be parsed raises JSONException, which is
     * printed, and the save is skipped.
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
                isV = model.optInt("isv");
                likes = model.optInt("likes");
                loginType = model.optInt("loginType");
                mobile = model.optString("mobile");
                name = model.optString("name");
                nation = model.optString("nation");
                passportId = model.optInt("passportId");
                shares = model.optInt("shares");
                sign = model.optString("sign");
                userId = model.optLong("userId");
                userType = model.optInt("userType");
                password = model.optString("password");
                // checkLive runs only when "funs" is present, so otherwise canLive and customLive
                // keep their values.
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
     * Fills the login data. token, expires and pid come from the nested "tokenData" object and
     * keep their old values when it is absent. tokenSecret and userId come from "result" itself
     * and become "" and 0 when missing.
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
     * Wraps one Realm instance in a single write transaction. The constructor begins it, save,
     * load and delete work inside it, and close commits it and releases the instance. Every
     * instance must be closed, or the transaction stays open and nothing is written.
     */
    public static class UserInfoRealm {

        private Realm realm;

        public UserInfoRealm() {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
        }

        public void close() {
            realm.commitTransaction();
            realm.close();
        }

        public void save(final UserInfoModel model) {
            if (model != null) {
                // copyToRealmOrUpdate needs an open transaction, which the constructor provides. A
                // null model is skipped.
                realm.copyToRealmOrUpdate(model);
            }
        }

        /**
         * Returns an unmanaged copy of the first stored UserInfoModel, so the copy can be used
         * after close. When nothing is stored it returns a new empty UserInfoModel. The caller
         * still has to call close afterward.
         */
        public UserInfoModel load() {
            try {
                RealmResults<UserInfoModel> models = realm.where(UserInfoModel.class).findAll();
                if (models != null && models.size() > 0) {
                    return realm.copyFromRealm(models.get(0));
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            return new UserInfoModel();
        }

        /**
         * The argument is only checked for null, and every stored UserInfoModel row is removed.
         * The Transaction runs directly on the already open realm, so the deletions become
         * permanent when close commits.
         */
        public void delete(UserInfoModel model) {
            if (model != null) {
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        for (Iterator iterator = realm.where(UserInfoModel.class).findAll().iterator(); iterator.hasNext(); ) {
                            UserInfoModel model = (UserInfoModel) iterator.next();
                            model.deleteFromRealm();
                        }

                    }
                }.execute(realm);
            }
        }
    }
}
