/*
 * Presenter contract: attach binds a view and context, detach releases them.
 */
package com.dorvania.z13.base;

import android.content.Context;

public interface Presenter<V extends BaseView> {
    void attach(V view,Context context);
    void detach();
}
