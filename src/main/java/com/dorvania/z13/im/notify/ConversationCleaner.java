package com.dorvania.z13.im.notify;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Clears what is left of a deleted conversation outside the chat SDK: its new-message
 * notification.
 */
public class ConversationCleaner {
    private final Context context;

    public ConversationCleaner(Context context) {
        this.context = context;
    }

    public void delete(String username) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(MessageNotifier.notificationId(username));
    }
}
