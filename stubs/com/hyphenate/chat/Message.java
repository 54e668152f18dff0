package com.hyphenate.chat;

public class Message {
    public enum Type {TXT, IMAGE, VOICE}

    public enum Direct {SEND, RECEIVE}

    public long getMsgTime() {
        return 0;
    }

    public Type getType() {
        return Type.TXT;
    }

    public Object getBody() {
        return null;
    }

    public Direct direct() {
        return Direct.RECEIVE;
    }

    public String getFrom() {
        return null;
    }
}
