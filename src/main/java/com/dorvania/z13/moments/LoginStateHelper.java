package com.dorvania.z13.moments;

import com.dorvania.z13.module.LoginManager;

/** Whether a user is signed in, for the moments screens. */
final class LoginStateHelper {
    private LoginStateHelper() {
    }

    static boolean isLoggedIn() {
        return LoginManager.getInstance().isLoggedIn();
    }
}
