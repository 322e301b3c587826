/*
 * Stand-in for the Hyphenate chat SDK's chat manager (com.hyphenate is not served): conversations
 * live in memory; a sent message is appended to its conversation, nothing is delivered.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    /**
     * No method of this stub calls these listeners, so their callbacks never fire. In the SDK,
     * they fire as messages arrive from the chat server.
     */
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public synchronized EMConversation getConversation(String username, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(username, type);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        EMConversation conversation = conversations.remove(username);
        if (conversation != null && deleteMessages) {
            conversation.clearAllMessages();
        }
        return conversation != null;
    }

    /**
     * The message's status never changes and no callback runs, whereas the SDK sends it in the
     * background and reports success or failure.
     */
    public void sendMessage(EMMessage message) {
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        getConversation(message.getTo(), type, true).appendMessage(message);
    }
}
