/*
 * Stand-in for the Galaxy FDS Android SDK's HttpMethod (the file-storage SDK is not served; only its
 * client interface, Consts and RequestFactory are in the tree): the request methods.
 */
package com.xiaomi.infra.galaxy.fds.android.model;

public enum HttpMethod {
    GET, PUT, POST, DELETE, HEAD
}
