// Stand-in for the customer-service chat SDK's com.hyphenate.helpdesk.model.MessageHelper (not served): reads the agent from a message's attributes.
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.Message;

public class MessageHelper {
    public static AgentInfo getAgentInfo(Message message) {
        return new AgentInfo(message.getStringAttribute("nickname", ""), message.getStringAttribute("avatar", ""));
    }
}
