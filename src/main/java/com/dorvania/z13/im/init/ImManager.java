package com.dorvania.z13.im.init;

import android.app.Activity;

import com.dorvania.z13.im.notify.MessageNotifier;
import com.dorvania.z13.im.model.RobotUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat screens' shared state: the robot accounts, the chat activities on screen (newest last)
 * and the notifier that announces new messages.
 */
public class ImManager {
    private static ImManager instance;
    private final Map<String, RobotUser> robotList = new HashMap<>();
    private final List<Activity> activityList = new ArrayList<>();
    private MessageNotifier notifier;

    public static synchronized ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    public Map<String, RobotUser> getRobotList() {
        return robotList;
    }

    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** True while a chat screen is in front: new messages then need no notification. */
    public boolean hasForegroundActivity() {
        return !activityList.isEmpty();
    }

    public MessageNotifier getNotifier() {
        return notifier;
    }

    public void setNotifier(MessageNotifier notifier) {
        this.notifier = notifier;
    }
}
