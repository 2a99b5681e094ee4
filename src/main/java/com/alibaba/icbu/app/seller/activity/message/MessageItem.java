package com.alibaba.icbu.app.seller.activity.message;

/**
 * One row of the message list: icon, unread count, message id, title, info, time and the id that
 * the row's view takes.
 */
public class MessageItem {
    public String iconUri;
    public int unread;
    public String messageId;
    public String messageTitle;
    public String messageInfo;
    public String time;
    public int id;
}
