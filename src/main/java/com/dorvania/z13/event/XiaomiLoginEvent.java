package com.dorvania.z13.event;

/**
 * Carries the authorization code returned by the account sign-in screen.
 */
public class XiaomiLoginEvent {
    private final String code;

    public XiaomiLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
