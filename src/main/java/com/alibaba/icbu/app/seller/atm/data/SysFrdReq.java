/*
 * Plain mutable holder of one friend request, with a matching setter and getter for each field and
 * no checks. Every field starts at its Java default (0 or null), so a new object reads as status
 * 0, waiting, until setStatus writes another value.
 */
package com.alibaba.icbu.app.seller.atm.data;

/**
 * A friend request of the "sysfrdreq" conversation: sender, text, time, read flag and status (0
 * waiting, 100 accepted, 101 turned down).
 */
public class SysFrdReq {
    private long msgId;
    private String authorId;
    private String content;
    private String conversationId;
    private int readFlag;
    /**
     * Any int is accepted here; only 0, 100 and 101 have a meaning.
     */
    private int status;
    private long time;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
