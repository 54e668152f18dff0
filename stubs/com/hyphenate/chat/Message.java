// Stand-in for the customer-service chat SDK's com.hyphenate.chat.Message (not served): one message as the device keeps it.
package com.hyphenate.chat;

import org.json.JSONObject;

public class Message {
    public enum Type {TXT, IMAGE, VOICE}

    public enum Direct {SEND, RECEIVE}

    // {from, msgTime, type, text, direct, unread, 及扩展属性}
    final JSONObject json;

    Message(JSONObject json) {
        this.json = json;
    }

    public long getMsgTime() {
        return json.optLong("msgTime");
    }

    public Type getType() {
        return Type.valueOf(json.optString("type", "TXT"));
    }

    public Object getBody() {
        return getType() == Type.TXT ? new EMTextMessageBody(json.optString("text")) : null;
    }

    public Direct direct() {
        return Direct.valueOf(json.optString("direct", "RECEIVE"));
    }

    public String getFrom() {
        return json.optString("from");
    }

    public String getStringAttribute(String key, String defaultValue) {
        return json.optString(key, defaultValue);
    }
}
