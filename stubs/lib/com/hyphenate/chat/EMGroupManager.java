/*
 * Stand-in for the Hyphenate chat SDK's group manager (com.hyphenate is not served): the local
 * group list is in memory and starts empty; the server fetch fails, as there is no chat server.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();

    public synchronized List<EMGroup> getAllGroups() {
        return new ArrayList<>(groups.values());
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        throw new HyphenateException("no chat server");
    }

    public synchronized void blockGroupMessage(String groupId) throws HyphenateException {
        requireGroup(groupId).msgBlocked = true;
    }

    public synchronized void unblockGroupMessage(String groupId) throws HyphenateException {
        requireGroup(groupId).msgBlocked = false;
    }

    private EMGroup requireGroup(String groupId) throws HyphenateException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new HyphenateException("group " + groupId + " not found");
        }
        return group;
    }
}
