/*
 * Stand-in for the Galaxy FDS Android SDK's GalaxyFDSCredential (the file-storage SDK is not served; only its
 * client interface, Consts and RequestFactory are in the tree): how a request is signed.
 */
package com.xiaomi.infra.galaxy.fds.android.auth;

import com.xiaomi.infra.galaxy.fds.android.exception.GalaxyFDSClientException;

import cz.msebera.android.httpclient.client.methods.HttpRequestBase;

public interface GalaxyFDSCredential {
    String addParam(String uri) throws GalaxyFDSClientException;

    void addHeader(HttpRequestBase request) throws GalaxyFDSClientException;
}
