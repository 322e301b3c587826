/*
 * Holds one shared set of unread counters per category. The nested holder class creates the
 * instance on the first getInstance call, and the private constructor prevents any other instance.
 */
package com.dorvania.z13.community.model;

public class NotificationModel extends BaseModel {
    public int messageCnt;
    public int systemCnt;
    public int followCnt;
    public int commentCnt;
    public int likeCnt;
    public int myFollowCnt;
    public int clubCnt;

    private NotificationModel() {}

    public static final NotificationModel getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public int getUnreadMsgCount() {
        return 0;
    }

    private static class InstanceHolder {
        private static final NotificationModel INSTANCE = new NotificationModel();
    }
}
