/* Stand-in for the Xiaomi account SDK's XiaomiOAuthFuture (not served): the pending sign-in result. */
package com.xiaomi.account.openauth;

public interface XiaomiOAuthFuture<V> {
    V getResult() throws Exception;
}
