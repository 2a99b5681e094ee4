// Stand-in for the message kit SDK: MessageTopicInvertedIndexPO, written from what the program's callers use.
package com.taobao.message.db.model;

public class MessageTopicInvertedIndexPO {
    private String mMsgId;
    private Object mSendTime;
    private String mTopic;

    public Long getSendTime() { return null; }
    public Long getTopic() { return null; }
    public void setMsgId(String arg0) { mMsgId = arg0; }
    public void setSendTime(Object arg0) { mSendTime = arg0; }
    public void setTopic(String arg0) { mTopic = arg0; }
}
