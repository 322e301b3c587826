/*
 * Stand-in for the Galaxy FDS Android SDK's FDSObject (the file-storage SDK is not served; only its
 * client interface, Consts and RequestFactory are in the tree): a downloaded object.
 */
package com.xiaomi.infra.galaxy.fds.android.model;

import java.io.InputStream;

public class FDSObject {
    private final String objectName;
    private final InputStream content;

    public FDSObject(String objectName, InputStream content) {
        this.objectName = objectName;
        this.content = content;
    }

    public String getObjectName() {
        return objectName;
    }

    public InputStream getObjectContent() {
        return content;
    }
}
