package com.alibaba.hermes.im.conversationlist.model;

/**
 * A tag put on a contact or conversation by the account aliId, as the server returns it.
 */
public class CLContactTagModel {

    public String aliId;

    public String tagId;

    public String tagType;

    public String tagTargetId;

    public String tagTargetType;

    public String modifiedTimeStamp;
}
