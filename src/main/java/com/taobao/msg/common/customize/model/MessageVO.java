/*
 * View-level message data for rendering a message row, with int constants for send status and
 * direction in place of the enums MessageModel uses.
 */
package com.taobao.msg.common.customize.model;

/**
 *
 * 显示model
 *
 */

public class MessageVO<Content> {

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_FAIL = 2;

    public static final int DIRECTION_SEND = 0;
    public static final int DIRECTION_RECEIVE = 1;

    public int status;

    public String bizIconRes;

    public String name;

    public String headUrl;


    public GroupUserIdentity identity;

    public int direction;

    public long time;

    public Content content;

    public Object tag;

    public String formatTime;

    public String type;

    public String code;

    public long senderId;

    public boolean read;

    public MessageVO() {

    }


    /**
     * Fills only the display fields; formatTime, type, code, senderId and read keep their defaults
     * (null, 0 or false) until set directly.
     */
    public MessageVO(int status, String bizIconRes, String name, String headUrl, GroupUserIdentity identity, int direction, long time, Content content, Object tag) {
        this.status = status;
        this.bizIconRes = bizIconRes;
        this.name = name;
        this.headUrl = headUrl;
        this.identity = identity;
        this.direction = direction;
        this.time = time;
        this.content = content;
        this.tag = tag;
    }
}
