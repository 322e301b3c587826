/* Stand-in for the Hyphenate chat SDK's contact manager (com.hyphenate is not served): the blacklist, in memory. */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
    private final List<String> blackList = new ArrayList<>();

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<>(blackList);
    }

    public synchronized void addUserToBlackList(String username, boolean both) throws HyphenateException {
        if (!blackList.contains(username)) {
            blackList.add(username);
        }
    }

    public synchronized void removeUserFromBlackList(String username) throws HyphenateException {
        blackList.remove(username);
    }
}
