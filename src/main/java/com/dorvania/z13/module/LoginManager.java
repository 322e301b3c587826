package com.dorvania.z13.module;

import com.dorvania.z13.activity.CameraApplication;

/**
 * The signed-in community account as the profile and share screens ask for it: a view of
 * UserSession.
 */
public class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public boolean isLoggedIn() {
        return UserSession.getInstance().isLoggedIn();
    }

    public String getUserId() {
        return String.valueOf(UserSession.getInstance().getUserInfo().realmGet$userId());
    }

    public String getUserName() {
        return UserSession.getInstance().getUserInfo().realmGet$name();
    }

    public boolean isChinaRegion() {
        return CameraApplication.instance.isChinaRegion();
    }

    /** Signs the user out. */
    public void clear() {
        UserSession.getInstance().logout();
    }
}
