package com.priberex.common.http;

/**
 * Result of one request: onSuccess gets the response body (a String for the JSON APIs),
 * onFailure the error body or the I/O error's message.
 */
public interface HttpCallback<T> {
    void onSuccess(T result);

    void onFailure(String error);
}
