package com.dorvania.z13.im.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dorvania.z13.im.init.ImManager;
import com.hyphenate.chat.EMMessage;
import com.xiaomi.xy.sportscamera.R;

/**
 * Announces new chat messages. Creating one makes it the notifier ImManager hands out. While a chat
 * screen is in front only the count goes up; otherwise a notification per sender is posted (its id
 * is the sender's, so ConversationCleaner can take it away).
 */
public class MessageNotifier {
    static final String CHANNEL_ID = "chat_message";
    private final Context context;
    private int newMessageCount;

    public MessageNotifier(Context context) {
        this.context = context.getApplicationContext();
        ImManager.getInstance().setNotifier(this);
    }

    public void onNewMsg(EMMessage message) {
        newMessageCount++;
        if (ImManager.getInstance().hasForegroundActivity()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(message.getFrom())
                .setContentText(message.getBody().getMessage())
                .setNumber(newMessageCount)
                .setAutoCancel(true);
        manager.notify(notificationId(message.getFrom()), builder.build());
    }

    static int notificationId(String username) {
        return username == null ? 0 : username.hashCode();
    }
}
