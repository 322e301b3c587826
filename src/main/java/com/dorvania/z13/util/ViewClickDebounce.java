package com.dorvania.z13.util;

import android.view.View;

import java.util.concurrent.TimeUnit;

public class ViewClickDebounce {

    private static final long BUFFER_PERIOD_MS = 500;

    public static void clickDebounced(View view, rx.a.b<Void> action) {
        // The subscription is not returned, so callers cannot unsubscribe it.
        com.jakewharton.rxbinding.view.b.a(view).c(BUFFER_PERIOD_MS, TimeUnit.MILLISECONDS).c(action);
    }

}
