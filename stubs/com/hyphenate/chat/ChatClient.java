// Stand-in for the customer-service chat SDK's com.hyphenate.chat.ChatClient (not served): plays the chat server's part on the device.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.helpdesk.callback.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatClient {
    private static final String CURRENT_USER = "currentUser";
    private static ChatClient instance;
    // 每个账号的会话: 账号 -> {会话 id: [消息]}
    private SharedPreferences store;
    private final ChatManager chat = new ChatManager();

    public static ChatClient getInstance() {
        if (instance == null) {
            instance = new ChatClient();
        }
        return instance;
    }

    public void init(Context context, String appKey, String tenantId) {
        store = context.getSharedPreferences("chat_" + appKey + "_" + tenantId, Context.MODE_PRIVATE);
        chat.listeners.clear();
    }

    /**
     * Checks only that both values are non-empty and records the user in preferences; the SDK
     * signs in against its chat server.
     */
    public void login(String userName, String password, Callback callback) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            callback.onError(101, "账号或密码为空");
            return;
        }
        store.edit().putString(CURRENT_USER, userName).apply();
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, Callback callback) {
        store.edit().remove(CURRENT_USER).apply();
        callback.onSuccess();
    }

    public ChatManager getChat() {
        return chat;
    }

    /**
     * 服务器的一方：把消息 {from, msgTime, type, text, 扩展属性 nickname, avatar} 发给已登录的账号。
     */
    public void deliver(JSONObject message) throws JSONException {
        String user = store.getString(CURRENT_USER, null);
        if (user == null) {
            return;
        }
        JSONObject conversations = new JSONObject(store.getString("conversations_" + user, "{}"));
        String from = message.getString("from");
        JSONArray messages = conversations.optJSONArray(from);
        conversations.put(from, (messages == null ? new JSONArray() : messages)
                .put(message.put("direct", "RECEIVE").put("unread", true)));
        store.edit().putString("conversations_" + user, conversations.toString()).apply();
        for (MessageListener listener : chat.listeners) {
            listener.onMessage(Collections.singletonList(new Message(message)));
        }
    }

    public interface MessageListener {
        void onMessage(List<Message> messages);
    }

    public class ChatManager {
        private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

        public void addMessageListener(MessageListener listener) {
            listeners.add(listener);
        }

        public Map<String, Conversation> getAllConversations() {
            Map<String, Conversation> map = new HashMap<>();
            String user = store.getString(CURRENT_USER, null);
            try {
                JSONObject conversations = new JSONObject(user == null ? "{}" : store.getString("conversations_" + user, "{}"));
                for (Iterator<String> ids = conversations.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    JSONArray array = conversations.getJSONArray(id);
                    List<Message> messages = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        messages.add(new Message(array.getJSONObject(i)));
                    }
                    map.put(id, new Conversation(messages));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return map;
        }
    }
}
