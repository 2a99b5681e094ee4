package com.alibaba.icbu.openatm.provider.data;

/**
 * A friend request: who sent it, its text and time, and its sub-type (0 waiting, 100 accepted,
 * 101 turned down).
 */
public class RequestData {
    private long msgId;
    private String authorId;
    private String content;
    private String type;
    private int state;
    private int subType;
    private long time;

    public long getMsgId() {
        return msgId;
    }

    /**
     * Takes the id as a number or as its text; anything else leaves 0.
     */
    public void setMsgId(Object msgId) {
        this.msgId = toLong(msgId);
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(Object authorId) {
        this.authorId = authorId == null ? null : String.valueOf(authorId);
    }

    public String getContent() {
        return content;
    }

    public void setContent(CharSequence content) {
        this.content = content == null ? null : content.toString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /**
     * Takes the sub-type as its text; text that is no number leaves 0.
     */
    public void setSubType(String subType) {
        this.subType = (int) toLong(subType);
    }

    public long getTime() {
        return time;
    }

    public void setTime(Object time) {
        this.time = toLong(time);
    }

    private static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value != null) {
            try {
                return Long.parseLong(value.toString().trim());
            } catch (NumberFormatException ignored) {
                // not a number
            }
        }
        return 0;
    }
}
