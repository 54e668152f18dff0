package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    public List<Message> getAllMessages() {
        return new ArrayList<>();
    }

    public Message getLastMessage() {
        return null;
    }

    public int getUnreadMsgCount() {
        return 0;
    }
}
