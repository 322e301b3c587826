/*
 * Receives upload progress as the running total of bytes sent so far.
 */
package com.dorvania.sports.lib;

public interface UploadFileCallback {
    void onProgress(int size);
}
