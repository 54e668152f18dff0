package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class ChatClient {
    private static ChatClient instance;

    public static ChatClient getInstance() {
        if (instance == null) {
            instance = new ChatClient();
        }
        return instance;
    }

    public void login(String userName, String password, Callback callback) {
    }

    public void logout(boolean unbindToken, Callback callback) {
    }

    public ChatManager getChat() {
        return new ChatManager();
    }

    public static class ChatManager {
        public Map<String, Conversation> getAllConversations() {
            return new HashMap<>();
        }
    }
}
