package com.dorvania.z13.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * The app's key-value store seen from the signed-in user: a user counts as logged in while a
 * user id is stored.
 */
public class UserPrefsHelper extends PrefsHelper {
    private static UserPrefsHelper instance;

    public static synchronized UserPrefsHelper getInstance() {
        if (instance == null)
            instance = new UserPrefsHelper();
        return instance;
    }

    public boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(getUserId());
    }
}
