/*
 * Stand-in for the Xiaomi app-store update SDK's listener (not served): status 0 means an update
 * is available and comes with its UpdateResponse.
 */
package com.xiaomi.market.sdk;

public interface XiaomiUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
