/* Stand-in for the Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk is not served): the token a sign-in gave. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private String token = "";
    private String phoneNum = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    // A token saved earlier: its value and its expiry time in milliseconds, as text.
    public Oauth2AccessToken(String token, String expiresTime) {
        this.token = token == null ? "" : token;
        try {
            this.expiresTime = Long.parseLong(expiresTime);
        } catch (NumberFormatException e) {
            this.expiresTime = 0;
        }
    }

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        if (bundle != null) {
            t.token = bundle.getString("access_token", "");
            t.phoneNum = bundle.getString("phone_num", "");
            try {
                t.expiresTime = System.currentTimeMillis() + Long.parseLong(bundle.getString("expires_in", "0")) * 1000;
            } catch (NumberFormatException e) {
                t.expiresTime = 0;
            }
        }
        return t;
    }

    public boolean isSessionValid() {
        return token.length() > 0 && expiresTime > System.currentTimeMillis();
    }

    public String getToken() {
        return token;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
