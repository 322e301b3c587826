/* Stand-in for the Xiaomi account SDK's XiaomiOAuthResults (not served): the sign-in's OAuth code. */
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {
    private final String code;

    public XiaomiOAuthResults(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
