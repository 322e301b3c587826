/* Stand-in for the Hyphenate chat SDK's chat manager (com.hyphenate is not served): with no chat server there are no unread messages. */
package com.hyphenate.chat;

public class EMChatManager {
    public int getUnreadMsgsCount() {
        return 0;
    }
}
