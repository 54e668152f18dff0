/*
 * Connects the Hyphenate chat client using the app key and tenant id from Preferences, and
 * re-broadcasts every incoming chat message through ListenerManager under EVENT_NEW_MESSAGE. It
 * also totals the unread messages over all conversations. init reads Preferences.getInstance(),
 * which stays null until Preferences.init has run.
 */
package com.pelredor.ease;

import android.content.Context;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.pelredor.ease.utils.ListenerManager;

import java.util.List;

/**
 * 启动客服聊天，把收到的每条消息经 ListenerManager 转发。
 */
public class EaseHelper {
    public static final String EVENT_NEW_MESSAGE = "newMessage";
    private static EaseHelper instance;

    public static EaseHelper getInstance() {
        if (instance == null) {
            instance = new EaseHelper();
        }
        return instance;
    }

    //在 Preferences.init 之后调用
    public void init(Context context) {
        ChatClient.getInstance().init(context, Preferences.getInstance().getAppKey(), Preferences.getInstance().getTenantId());
        ChatClient.getInstance().getChat().addMessageListener(new ChatClient.MessageListener() {
            @Override
            public void onMessage(List<Message> messages) {
                // Each message in a batch becomes its own broadcast, so listeners get one event
                // per message rather than one per list.
                for (Message message : messages) {
                    ListenerManager.getInstance().sendBroadCast(EVENT_NEW_MESSAGE, message);
                }
            }
        });
    }

    //所有会话的未读消息数
    public int getUnreadMsgCount() {
        int count = 0;
        // With no conversations the loop does not run and 0 is returned.
        for (Conversation conversation : ChatClient.getInstance().getChat().getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }
}
