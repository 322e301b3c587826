/*
 * Stand-in for the Xiaomi app-store update SDK's UpdateResponse (not served): the new version's
 * name, change log and download path.
 */
package com.xiaomi.market.sdk;

public class UpdateResponse {
    public String versionName;
    public String updateLog;
    public String path;
}
