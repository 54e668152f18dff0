package com.hyphenate.chat;

public class EMTextMessageBody {
    public String getMessage() {
        return null;
    }
}
