/*
 * Stand-in for Xiaomi MiPush's MiPushClient (not served): keeps the registration, user account,
 * alias and topics in memory; no push service or network. A run delivers messages by calling the
 * app's PushMessageReceiver itself.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class MiPushClient {
    public static String appId, userAccount, alias;
    public static final Set<String> topics = new LinkedHashSet<>();
    public static final Set<String> clicked = new LinkedHashSet<>();

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushClient.appId = appId;
    }

    public static void setUserAccount(Context context, String account, String category) {
        userAccount = account;
    }

    public static void unsetUserAccount(Context context, String account, String category) {
        userAccount = null;
    }

    public static void unsetAlias(Context context, String alias, String category) {
        MiPushClient.alias = null;
    }

    public static void subscribe(Context context, String topic, String category) {
        topics.add(topic);
    }

    public static void reportMessageClicked(Context context, MiPushMessage message) {
        clicked.add(message.getMessageId());
    }
}
