/*
 * Runs an action on a view's clicks, letting through only the first click in each 500 ms window.
 */
package com.dorvania.z13.util;

import android.view.View;

import java.util.concurrent.TimeUnit;

public class ViewClickDebounce {

    private static final long BUFFER_PERIOD_MS = 500;

    public static void clickDebounced(View view, rx.functions.Action1<Void> action) {
        // throttleFirst passes the first click and drops the rest until 500 ms have passed, so a
        // fast double tap runs the action once.
        com.jakewharton.rxbinding.view.RxView.clicks(view).throttleFirst(BUFFER_PERIOD_MS, TimeUnit.MILLISECONDS).subscribe(action);
    }

}
