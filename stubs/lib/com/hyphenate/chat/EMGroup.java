/* Stand-in for the Hyphenate chat SDK's group (com.hyphenate is not served): id, name and the message-block flag, in memory. */
package com.hyphenate.chat;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    boolean msgBlocked;

    EMGroup(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isMsgBlocked() {
        return msgBlocked;
    }
}
