/*
 * Stand-in for the Galaxy FDS Android SDK's PutObjectResult (the file-storage SDK is not served; only its
 * client interface, Consts and RequestFactory are in the tree): where an uploaded object can be read.
 */
package com.xiaomi.infra.galaxy.fds.android.model;

public class PutObjectResult {
    private final String bucketName;
    private final String objectName;
    private final String cdnPresignedUri;

    public PutObjectResult(String bucketName, String objectName, String cdnPresignedUri) {
        this.bucketName = bucketName;
        this.objectName = objectName;
        this.cdnPresignedUri = cdnPresignedUri;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getCdnPresignedUri() {
        return cdnPresignedUri;
    }
}
