package com.alibaba.hermes.im.official.pojo;

/**
 * The reception message a chat platform account sends when a chat is opened from a product:
 * the id of the message and when it was sent.
 */
public class ReceptionMsg {

    public String msgId;

    public long timestamp;

    @Override
    public String toString() {
        return "ReceptionMsg{msgId=" + msgId + ", timestamp=" + timestamp + "}";
    }
}
