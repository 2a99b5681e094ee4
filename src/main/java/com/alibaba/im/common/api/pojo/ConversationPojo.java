package com.alibaba.im.common.api.pojo;

/**
 * A conversation as the server lists it: its id, latest message id and time, unread count, and
 * whether it is pinned and shown.
 */
public class ConversationPojo {
    public String cid;
    public String mid;
    public long msgSendTime;
    public int redPoint;
    public boolean inTop;
    public boolean visible;
}
