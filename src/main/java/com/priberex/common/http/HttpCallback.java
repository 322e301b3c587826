package com.priberex.common.http;

/**
 * Result of one request: onSuccess gets the response body (a String for the JSON APIs), onFailure
 * the error body or the I/O error's message. Callers override the form they use: onSuccess hands
 * on to onSuccessResponse, deliver, onResult and handleResponse in turn, and onFailure to onError.
 */
public abstract class HttpCallback<T> {

    public void onSuccess(T result) {
        onSuccessResponse(result);
    }

    public void onFailure(String error) {
        onError(error);
    }

    public void onSuccessResponse(T result) {
        deliver(result);
    }

    public void deliver(T result) {
        onResult(result);
    }

    public void onResult(T result) {
        handleResponse(result);
    }

    public void handleResponse(T result) {
    }

    public void onError(String error) {
    }
}
