/* Stand-in for the EaseUI kit's controller (the Hyphenate UI kit is not served): holds the provider the chat rows take user names from. */
package com.hyphenate.easeui.controller;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();
    private EaseUserProfileProvider userProvider;

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public void setUserProfileProvider(EaseUserProfileProvider provider) {
        userProvider = provider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }
}
