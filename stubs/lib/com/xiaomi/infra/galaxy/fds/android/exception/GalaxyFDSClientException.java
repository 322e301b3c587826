/*
 * Stand-in for the Galaxy FDS Android SDK's GalaxyFDSClientException (the file-storage SDK is not served; only its
 * client interface, Consts and RequestFactory are in the tree): a failed storage request.
 */
package com.xiaomi.infra.galaxy.fds.android.exception;

public class GalaxyFDSClientException extends Exception {
    public GalaxyFDSClientException(String message) {
        super(message);
    }

    public GalaxyFDSClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
