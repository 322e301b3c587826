/*
 * Stand-in for the Galaxy FDS Android SDK's UserParam (the file-storage SDK is not served; only its
 * client interface, Consts and RequestFactory are in the tree): an extra query parameter of a request.
 */
package com.xiaomi.infra.galaxy.fds.android.model;

public class UserParam {
    private final String name;
    private final String value;

    public UserParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
