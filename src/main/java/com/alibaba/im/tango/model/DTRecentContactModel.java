package com.alibaba.im.tango.model;

/**
 * A recent chat partner as the contact pages get it: who it is, the conversation with them and
 * the list type the conversation was listed under.
 */
public class DTRecentContactModel {
    public String targetAliId;
    public String conversationId;
    public String avatar;
    public String fullName;
    public String companyName;
    public int type;
    public String chatToken;
}
