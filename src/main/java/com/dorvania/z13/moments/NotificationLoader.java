/*
 * Builds one notification string per author and hands the list to the adapter, which redraws.
 * Nothing happens if the activity is already finishing when this runs.
 */
package com.dorvania.z13.moments;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Fills the notification list with the prototype's sample messages, unless the screen has closed. */
class NotificationLoader implements Runnable {
    private static final String[] AUTHORS = {"@Ann", "@Bob", "@Cara", "@Dave", "@Eli", "@Fay"};
    private final Activity activity;
    private final NotificationAdapter adapter;

    NotificationLoader(Activity activity, NotificationAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        List<String> messages = new ArrayList<>();
        // Even indexes take the first suffix and odd ones the second: "@Ann" at 0 gets the first,
        // "@Bob" at 1 the second, giving six messages.
        for (int i = 0; i < AUTHORS.length; i++) {
            messages.add(AUTHORS[i] + (i % 2 == 0 ? " 赞了你的作品" : " 关注了你"));
        }
        adapter.setData(messages);
    }
}
