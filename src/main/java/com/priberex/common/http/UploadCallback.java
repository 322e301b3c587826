package com.priberex.common.http;

/**
 * An upload's callback: progress as bytes written of the total, done once the body is sent.
 */
public interface UploadCallback<T> extends HttpCallback<T> {
    void onProgress(long written, long total, boolean done);
}
