// Stand-in for the message kit SDK: MessageTopicInvertedIndexPO, written from what the program's callers use.
package com.taobao.message.db.model;

/** One row of the topic index: a message id, its topic and its send time. */
public class MessageTopicInvertedIndexPO {
    private Long id;
    private String msgId;
    private String topic;
    private Long sendTime;

    public MessageTopicInvertedIndexPO() {
    }

    public MessageTopicInvertedIndexPO(Long id, String msgId, String topic, Long sendTime) {
        this.id = id;
        this.msgId = msgId;
        this.topic = topic;
        this.sendTime = sendTime;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public String getTopic() { return topic; }
    public void setTopic(String topic) { this.topic = topic; }
    public Long getSendTime() { return sendTime; }
    public void setSendTime(long sendTime) { this.sendTime = sendTime; }
    public void setSendTime(Long sendTime) { this.sendTime = sendTime; }
}
