package com.priberex.common.http;

/**
 * An upload's (or download's) callback: progress as bytes written of the total, done once the
 * body is through. onUploadProgress hands on to onProgress, onSuccess to onUploadSuccess and
 * onFailure to onUploadFailed, so a caller overrides whichever form it uses.
 */
public abstract class UploadCallback<T> extends HttpCallback<T> {

    public void onUploadProgress(long written, long total, boolean done) {
        onProgress(written, total, done);
    }

    public void onProgress(long written, long total, boolean done) {
    }

    @Override
    public void onSuccess(T result) {
        onUploadSuccess(result);
    }

    public void onUploadSuccess(T result) {
        super.onSuccess(result);
    }

    @Override
    public void onFailure(String error) {
        onUploadFailed(error);
    }

    public void onUploadFailed(String error) {
        super.onFailure(error);
    }
}
