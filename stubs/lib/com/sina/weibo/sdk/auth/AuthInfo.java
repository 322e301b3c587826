/* Stand-in for the Weibo SDK's AuthInfo (com.sina.weibo.sdk is not served): the app key and scope. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
