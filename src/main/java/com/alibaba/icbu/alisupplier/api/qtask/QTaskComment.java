/*
 * Carries one comment of a task as plain fields, with getters and setters that store and return
 * values unchanged; being Serializable, it can be handed between components whole.
 */
package com.alibaba.icbu.alisupplier.api.qtask;

import java.io.Serializable;

/**
 * A comment on a task: who wrote it and when (the server's time text), its text and its
 * attachments (as the server lists them).
 */
public class QTaskComment implements Serializable {
    private int commentId;
    private int taskId;
    /**
     * The sender's user id is a long, while the comment and task ids are ints.
     */
    private long senderUserId;
    private String senderNick;
    private String content;
    /**
     * Creation time stays the server's text and is not parsed into a date.
     */
    private String createTime;
    /**
     * Attachments stay one string in the server's form; nothing here splits or decodes it.
     */
    private String attachments;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public long getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(long senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }
}
