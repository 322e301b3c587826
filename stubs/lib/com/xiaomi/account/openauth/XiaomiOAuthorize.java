/*
 * Stand-in for the Xiaomi account SDK's XiaomiOAuthorize (not served): a sign-in service that
 * hands the app an OAuth code at once, with no account app or network. The code is CODE unless a
 * run sets another; the community server stand-in's /user/login accepts it.
 */
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class XiaomiOAuthorize {
    public static String CODE = "xiaomi-standin-code";

    /** The older API's web view option; the stand-in shows no web view. */
    public static void setWebViewLayerType(int layerType) {
    }

    /** The older API: the code comes back to onActivityResult under requestCode (see AuthorizeActivity). */
    public static void startGetOAuthCode(Activity activity, long appId, String redirectUrl, Bundle options, int requestCode) {
        Intent intent = new Intent(activity, AuthorizeActivity.class);
        if (options != null) {
            intent.putExtras(options);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public XiaomiOAuthorize setAppId(long appId) {
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String url) {
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        return this;
    }

    public XiaomiOAuthorize setKeepCookies(boolean keep) {
        return this;
    }

    public XiaomiOAuthorize setNoMiui(boolean noMiui) {
        return this;
    }

    public XiaomiOAuthorize setSkipConfirm(boolean skip) {
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(Activity activity) {
        final XiaomiOAuthResults results = new XiaomiOAuthResults(CODE);
        return new XiaomiOAuthFuture<XiaomiOAuthResults>() {
            @Override
            public XiaomiOAuthResults getResult() {
                return results;
            }
        };
    }
}
