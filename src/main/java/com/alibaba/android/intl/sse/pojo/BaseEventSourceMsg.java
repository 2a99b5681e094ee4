package com.alibaba.android.intl.sse.pojo;

/**
 * One event of the stream. For a business message, data is its body and rawData the whole text
 * the server sent; sendTime is the server's time of sending, receiveTime the time it arrived.
 */
public class BaseEventSourceMsg {
    public String id;
    public EventSourceMsgType type;
    public String data;
    public String rawData;
    public long sendTime;
    public long receiveTime;

    public String getId() {
        return id;
    }

    public EventSourceMsgType getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public long getSendTime() {
        return sendTime;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public boolean isBusinessMsg() {
        return type == EventSourceMsgType.MESSAGE;
    }
}
