package com.alibaba.im.tango.model;

/**
 * One conversation of the conversation list as the chat pages get it.
 */
public class DtConversationModel {
    public String conversationId;
    /** The conversation type's number (1 one-to-one, 3 group, ...). */
    public int type;
    public String targetAliId;
    public String title;
    public String icon;
    public String chatToken;
    public boolean top;
    public int notificationOff;
    public int unreadNumber;
    public String draft;
    public long timeStamp;
    public DtMessageModel lastMessage;
    /** 1 when the other side is online; filled by the caller when it knows. */
    public int online;
    /** Milliseconds it took to build this model, as text; for the load statistics. */
    public String buildTime;
}
