/* Stand-in for the Tencent open SDK's IUiListener (not served): the answer of a QQ request. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(Object error);

    void onCancel();
}
