package com.hyphenate.helpdesk.model;

public class AgentInfo {
    public String getNickname() {
        return null;
    }

    public String getAvatar() {
        return null;
    }
}
