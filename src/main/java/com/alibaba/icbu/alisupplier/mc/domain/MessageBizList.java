/*
 * Groups a list of messages with two Long time values, topTime and bottomTime, in a serializable
 * carrier that has plain accessors and no logic.
 */
package com.alibaba.icbu.alisupplier.mc.domain;

import java.io.Serializable;
import java.util.List;

public class MessageBizList implements Serializable {
    /**
     * Package-private fields, so classes in this package can read and write them without the
     * accessors; all start null.
     */
    List<Message> messageList;
    Long topTime;
    Long bottomTime;

    public Long getBottomTime() {
        return bottomTime;
    }

    public List<Message> getMessageList() {
        return messageList;
    }

    public Long getTopTime() {
        return topTime;
    }

    public void setBottomTime(Long bottomTime) {
        this.bottomTime = bottomTime;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }

    public void setTopTime(Long topTime) {
        this.topTime = topTime;
    }

}
