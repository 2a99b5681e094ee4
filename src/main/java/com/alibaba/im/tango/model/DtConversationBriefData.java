package com.alibaba.im.tango.model;

/**
 * The few values of a conversation the list needs before the full models arrive.
 */
public class DtConversationBriefData {
    public String id;
    public long timeStamp;
    public int unreadNumber;
    public String msgId;
}
