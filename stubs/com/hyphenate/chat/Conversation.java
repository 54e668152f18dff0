// Stand-in for the customer-service chat SDK's com.hyphenate.chat.Conversation (not served): the messages of one conversation, oldest first.
package com.hyphenate.chat;

import java.util.List;

public class Conversation {
    private final List<Message> messages;

    Conversation(List<Message> messages) {
        this.messages = messages;
    }

    public List<Message> getAllMessages() {
        return messages;
    }

    public Message getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (Message message : messages) {
            if (message.json.optBoolean("unread")) {
                count++;
            }
        }
        return count;
    }
}
