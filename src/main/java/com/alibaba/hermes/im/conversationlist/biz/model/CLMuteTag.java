package com.alibaba.hermes.im.conversationlist.biz.model;

/**
 * A tag type whose conversations are kept out of the unread count (muted).
 */
public class CLMuteTag {

    public String tagType;
}
