/*
 * Connects the web bridge to the Hyphenate customer-service chat client for login, logout and a
 * list of recent conversations. The SDK reports login and logout results on other threads, so both
 * are passed back to the bridge on the UI thread. getConversation reads the client's conversation
 * map and drops empty conversations. It sorts the rest newest first by last-message time, turns
 * each into a JSON summary and answers the callback at once on the calling thread.
 */
package com.pelredor.jsmodel.plugins;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.pelredor.jsmodel.CallBackFunction;
import com.pelredor.jsmodel.DefaultHandler;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.model.AgentInfo;
import com.hyphenate.helpdesk.model.MessageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EaseHandler extends DefaultHandler {

    private final String TAG = "EaseHandler";

    /**
     * Reads "account" and "password" from the request and passes them to the SDK login. Success
     * and error both reach the bridge through callbackSuccess or callbackFail.
     */
    public void easeLogin(JSONObject data, final CallBackFunction callback){
        try {
            String userName = data.getString("account");
            String pwd = data.getString("password");

            ChatClient.getInstance().login(userName, pwd, new Callback() {

                @Override

                public void onSuccess() {
                    Log.i(TAG,"onSuccess:"+callback);
                    // Posting to a Handler on the main Looper makes the reply run on the UI
                    // thread, the same as the error branch below.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callbackSuccess(callback, new JSONObject());
                        }
                    });
                }

                @Override

                public void onError(final int code, final String message) {
                    Log.i(TAG,"onError:"+message);
                    //注意这是子线程，无法更新UI
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The SDK error code is passed as both numeric arguments of
                            // callbackFail, and the SDK message is passed as the text.
                            callbackFail(callback, code, code, message);
                        }
                    });
                }

                @Override

                public void onProgress(int progress, String status) {
                    Log.i(TAG,"onProgress");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public void easeLogOut(JSONObject data, final CallBackFunction callback){
        // Uses activity.runOnUiThread, not a main-Looper Handler, to move both outcomes onto the
        // UI thread.
        ChatClient.getInstance().logout(true, new Callback() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callbackSuccess(callback, new JSONObject());
                    }
                });
            }

            @Override
            public void onError(final int code, final String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callbackFail(callback, code, code, message);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }


    /**
     * Conversations are ordered newest first. Each one becomes an object with userId, userName,
     * lastMsg, userIcon and unreadMsgCount, and the array is returned under "conversationArr".
     */
    public void getConversation(JSONObject data, final CallBackFunction callback){
        Map<String, Conversation> conversMap = ChatClient.getInstance().getChat().getAllConversations();

        List<Pair<Long, Conversation>> sortList = new ArrayList<Pair<Long, Conversation>>();

        // The loop locks the map returned by getAllConversations for the whole time it iterates
        // over the map's values.
        synchronized (conversMap) {
            for(Conversation conversation : conversMap.values()) {
                // Conversations with no messages are skipped, because the sort key comes from
                // getLastMessage.
                if (conversation.getAllMessages().size()!=0) {
                    sortList.add(new Pair<Long, Conversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // If sorting throws, the exception is caught, so the conversations are still reported,
        // though in unsorted order.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Conversation> list = new ArrayList<Conversation>();
        for (Pair<Long, Conversation> sortItem : sortList) {
            list.add(sortItem.second);
        }

        JSONArray conversationArr = new JSONArray();
        for (int i=0;i<list.size();i++){
            Message lastMessage = list.get(i).getLastMessage();
            JSONObject dict = new JSONObject();
            try {
                String lastMsg = "";
                // Text messages show their body. Image and voice messages show a fixed bracketed
                // label. Any other message type leaves lastMsg empty.
                if (lastMessage.getType() == Message.Type.TXT){
                    lastMsg = ((EMTextMessageBody) lastMessage.getBody()).getMessage();
                }else if (lastMessage.getType() == Message.Type.IMAGE){
                    lastMsg = "[图片]";
                }else if (lastMessage.getType() == Message.Type.VOICE){
                    lastMsg = "[语音]";
                }

                List<Message> messages = list.get(i).getAllMessages();
                String userIcon = "";
                String userName = "";
                // 取最后一条接收消息的客服昵称和头像
                for (int j=0;j<messages.size();j++){
                    if (messages.get(j).direct()==Message.Direct.RECEIVE) {
                        AgentInfo agentInfo = MessageHelper.getAgentInfo(messages.get(j));
                        userName = agentInfo.getNickname();
                        userIcon = "https:"+agentInfo.getAvatar();
                    }
                }

                // getFrom is the sender of the last message, so userId can be the local user when
                // that message was outgoing.
                dict.put("userId",lastMessage.getFrom());
                dict.put("userName",userName);
                dict.put("lastMsg",lastMsg);
                dict.put("userIcon",userIcon);
                dict.put("unreadMsgCount",list.get(i).getUnreadMsgCount());
                conversationArr.put(dict);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        JSONObject callData = new JSONObject();
        try {
            callData.put("conversationArr",conversationArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackSuccess(callback,callData);

    }

    /**
     * Sorts the list in place in descending order of each pair's first value, which is the
     * last-message time.
     */
    private void sortConversationByLastChatTime(List<Pair<Long, Conversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, Conversation>>() {
            @Override
            public int compare(final Pair<Long, Conversation> con1, final Pair<Long, Conversation> con2) {

                // equals compares the boxed Long values; == would compare references. Example:
                // with first values 100 and 200, compare returns 1, so the 200 entry comes first.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

}
