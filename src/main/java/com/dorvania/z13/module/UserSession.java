/*
 * Process-wide holder of the current user: the profile loaded from Realm, the selected nation, and
 * whether the user is treated as a China user. The constructor loads the user before setting the
 * China flag, because that decision depends on whether the loaded user is logged in. setNation
 * changes the nation only in memory; uploadNation persists it and sends it to the server. Profile
 * changes reach storage through saveUserInfo.
 */
package com.dorvania.z13.module;

import com.dorvania.z13.activity.CameraApplication;
import com.dorvania.z13.community.model.UserAccountInfo;
import com.dorvania.z13.community.model.UserInfoModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.facebook.login.LoginManager;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.util.AppPrefs;
import com.priberex.common.util.Logger;

import java.util.Random;

public class UserSession {

    private static UserSession instance;
    private int mid;
    private String nation;
    private boolean china;

    private UserInfoModel userInfo;

    /**
     * initUser must run first, because initChina calls isLoggedIn, which reads userInfo.
     */
    private UserSession() {
        initUser();

        initChina();
    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    private void initUser() {
        UserInfoModel.UserInfoRealm realm = new UserInfoModel.UserInfoRealm();

        nation = AppPrefs.getInstance().getString("region");
        // The stored region overrides whatever nation the loaded record had, in memory only.
        userInfo = realm.load();
        userInfo.realmSet$nation(nation);

        realm.close();
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
        userInfo.realmSet$nation(nation);
    }

    public void setChina(boolean isChinese) {
        this.china = isChinese;
        AppPrefs.getInstance().saveChina(isChinese);
        Logger.log("Set china user" + isChinese);
    }

    /**
     * Saves the nation under "region" before the request, so it is kept even if the server call
     * fails; the callback ignores both success and failure.
     */
    public void uploadNation() {
        AppPrefs.getInstance().putString("region", nation);

        UserAccountInfo user = new UserAccountInfo();
        user.nation = nation;

        CommunityApi.getInstance().updateUserProfile(user, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleContent((String) response);
            }

            @Override
            public void onFailure(String bizMessage) {
            }

            public void handleContent(String content) {
            }
        });
    }

    public UserInfoModel getUserInfo() {
        return userInfo;
    }

    public boolean isLoggedIn() {
        // Any userId of 0 or below counts as logged out.
        return this.userInfo.realmGet$userId() > 0;
    }

    /**
     * A negative mid was generated earlier and is returned as is. Otherwise the stored value is
     * read. If nothing is stored, a random negative int is drawn, retried up to 20 times while the
     * draw is 0, with -256 as a last resort, and then stored. Example: a draw of 12345 gives mid
     * -12345 and returns "-12345".
     */
    public String getMid() {
        if (mid < 0) {
            return mid + "";
        }
        mid = AppPrefs.getInstance().getInt("mid", 0);
        if (mid == 0) {
            Random random = new Random();
            int repeat = 20;
            while (repeat > 0 && mid == 0) {
                mid = -random.nextInt(Integer.MAX_VALUE);
                repeat--;
            }
            if (mid == 0) {
                mid = -256;
            }
            AppPrefs.getInstance().putInt("mid", mid);
        }
        return mid + "";
    }

    public void logout() {
        // Removes the stored record before swapping in an empty model, so isLoggedIn is false
        // afterwards.
        UserInfoModel.UserInfoRealm userInfoRealm = new UserInfoModel.UserInfoRealm();
        userInfoRealm.delete(userInfo);
        userInfoRealm.close();

        //反初始化facebook登陆事件
        userInfo = new UserInfoModel();
        // The Facebook SDK starts only on the login screen; without it there is no Facebook session.
        if (com.facebook.FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
    }

    public void saveUserInfo() {
        UserInfoModel.UserInfoRealm realm = new UserInfoModel.UserInfoRealm();
        realm.save(userInfo);
        realm.close();
    }

    public void initChina() {
        // Logged-in users keep their saved choice; otherwise the app's region decides.
        if (isLoggedIn()) {
            setChina(AppPrefs.getInstance().isChinaUser().booleanValue());
        } else {
            if (CameraApplication.instance.isChinaRegion()) {
                setChina(true);
            } else {
                setChina(false);
            }
        }
    }

    public boolean isChina() {
        return china;
    }
}
