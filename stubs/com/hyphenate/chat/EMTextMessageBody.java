// Stand-in for the customer-service chat SDK's com.hyphenate.chat.EMTextMessageBody (not served): a text message's body.
package com.hyphenate.chat;

public class EMTextMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
