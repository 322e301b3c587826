package com.dorvania.z13.im.init;

import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import io.realm.ChatUserInfo;

/**
 * Lets the chat kit show the app's names and icons: users are looked up in the local ChatUserInfo
 * store, which the customer-service list and the chat partners fill.
 */
public class ChatInitializer {
    public void init() {
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                ChatUserInfo.ChatUserInfoRepository repository = new ChatUserInfo.ChatUserInfoRepository();
                ChatUserInfo info = repository.findByUserId(username);
                repository.close();
                EaseUser user = new EaseUser(username);
                if (info != null) {
                    user.setNick(info.realmGet$name());
                    user.setAvatar(info.realmGet$icon());
                }
                return user;
            }
        });
    }
}
