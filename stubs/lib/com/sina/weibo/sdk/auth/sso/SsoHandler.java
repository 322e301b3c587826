/*
 * Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk is not served): a sign-in service
 * that completes at once with the access token TOKEN (valid for a day), with no Weibo app or
 * network. The community server stand-in's /user/login accepts it.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public static String TOKEN = "weibo-standin-token";

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        Bundle values = new Bundle();
        values.putString("access_token", TOKEN);
        values.putString("expires_in", "86400");
        values.putString("uid", "1");
        listener.onComplete(values);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
