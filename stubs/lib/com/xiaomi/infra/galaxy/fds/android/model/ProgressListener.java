/*
 * Stand-in for the Galaxy FDS Android SDK's ProgressListener (the file-storage SDK is not served; only its
 * client interface, Consts and RequestFactory are in the tree): upload progress, in bytes.
 */
package com.xiaomi.infra.galaxy.fds.android.model;

public abstract class ProgressListener {
    public abstract void onProgress(long transferred, long total);
}
