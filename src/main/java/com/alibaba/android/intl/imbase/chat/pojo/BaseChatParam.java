package com.alibaba.android.intl.imbase.chat.pojo;

import android.net.Uri;

/**
 * Who a chat is between: the user's and the other party's ids, and the chat token that lets the
 * user talk to that party.
 */
public class BaseChatParam {

    protected String selfAliId;
    protected String targetAliId;
    protected String chatToken;

    public String getSelfAliId() {
        return selfAliId;
    }

    public void setSelfAliId(String selfAliId) {
        this.selfAliId = selfAliId;
    }

    public String getTargetAliId() {
        return targetAliId;
    }

    public void setTargetAliId(String targetAliId) {
        this.targetAliId = targetAliId;
    }

    public String getChatToken() {
        return chatToken;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }

    /**
     * The chat token encoded for a URI query; "" without one.
     */
    public String getChatTokenForUri() {
        return chatToken == null ? "" : Uri.encode(chatToken);
    }
}
