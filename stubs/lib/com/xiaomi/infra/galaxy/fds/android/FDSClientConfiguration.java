/*
 * Stand-in for the Galaxy FDS Android SDK's FDSClientConfiguration (the file-storage SDK is not served; only its
 * client interface, Consts and RequestFactory are in the tree): the service addresses, the credential and upload settings.
 */
package com.xiaomi.infra.galaxy.fds.android;

import com.xiaomi.infra.galaxy.fds.android.auth.GalaxyFDSCredential;

public class FDSClientConfiguration {
    private GalaxyFDSCredential credential;
    private String fdsServiceBaseUri;
    private String cdnServiceBaseUri;
    private int maxRetryTimes = 3;
    private int uploadPartSize = 4096;

    public FDSClientConfiguration withCredential(GalaxyFDSCredential credential) {
        this.credential = credential;
        return this;
    }

    public FDSClientConfiguration withFdsServiceBaseUri(String uri) {
        this.fdsServiceBaseUri = uri;
        return this;
    }

    public FDSClientConfiguration withCdnServiceBaseUri(String uri) {
        this.cdnServiceBaseUri = uri;
        return this;
    }

    public void setMaxRetryTimes(int maxRetryTimes) {
        this.maxRetryTimes = maxRetryTimes;
    }

    public void setUploadPartSize(int uploadPartSize) {
        this.uploadPartSize = uploadPartSize;
    }

    public GalaxyFDSCredential getCredential() {
        return credential;
    }

    public String getFdsServiceBaseUri() {
        return fdsServiceBaseUri;
    }

    public String getCdnServiceBaseUri() {
        return cdnServiceBaseUri;
    }

    public int getMaxRetryTimes() {
        return maxRetryTimes;
    }

    public int getUploadPartSize() {
        return uploadPartSize;
    }
}
