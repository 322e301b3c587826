/*
 * Stand-in for the Galaxy FDS Android SDK's ObjectMetadata (the file-storage SDK is not served; only its
 * client interface, Consts and RequestFactory are in the tree): an object's content type and length.
 */
package com.xiaomi.infra.galaxy.fds.android.model;

import java.util.HashMap;
import java.util.Map;

public class ObjectMetadata {
    private final Map<String, String> headers = new HashMap<>();

    public void setContentType(String contentType) {
        headers.put("Content-Type", contentType);
    }

    public String getContentType() {
        return headers.get("Content-Type");
    }

    public void setContentLength(long length) {
        headers.put("Content-Length", String.valueOf(length));
    }

    public long getContentLength() {
        String v = headers.get("Content-Length");
        return v == null ? -1 : Long.parseLong(v);
    }

    public Map<String, String> getAllMetadata() {
        return new HashMap<>(headers);
    }
}
