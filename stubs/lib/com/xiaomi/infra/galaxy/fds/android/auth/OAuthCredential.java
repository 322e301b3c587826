/*
 * Stand-in for the Galaxy FDS Android SDK's OAuthCredential (the file-storage SDK is not served; only its
 * client interface, Consts and RequestFactory are in the tree): the signed-in user's OAuth token and MAC key, sent as headers and the app id as a parameter.
 */
package com.xiaomi.infra.galaxy.fds.android.auth;

import com.xiaomi.infra.galaxy.fds.android.exception.GalaxyFDSClientException;

import cz.msebera.android.httpclient.client.methods.HttpRequestBase;

public class OAuthCredential implements GalaxyFDSCredential {
    private final String appId;
    private final String accessToken;
    private final String provider;
    private final String macKey;
    private final String macAlgorithm;

    public OAuthCredential(String fdsServiceBaseUri, String appId, String oauthAppId, String oauthAccessToken,
                           String oauthProvider, String oauthMacKey, String oauthMacAlgorithm) {
        this.appId = appId;
        this.accessToken = oauthAccessToken;
        this.provider = oauthProvider;
        this.macKey = oauthMacKey;
        this.macAlgorithm = oauthMacAlgorithm;
    }

    @Override
    public String addParam(String uri) {
        return uri + (uri.contains("?") ? "&" : "?") + "appId=" + appId;
    }

    @Override
    public void addHeader(HttpRequestBase request) throws GalaxyFDSClientException {
        request.addHeader("Authorization", "OAuth " + provider + ":" + accessToken + ":" + macAlgorithm + ":" + macKey);
    }
}
