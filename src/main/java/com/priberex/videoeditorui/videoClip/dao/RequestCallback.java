/*
 * Delivers either a value of type T or a failure message.
 */
package com.priberex.videoeditorui.videoClip.dao;

public interface RequestCallback<T> {
    void onSuccess(T element);

    void onFailure(String msg);
}
