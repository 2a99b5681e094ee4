// Stand-in for the message kit SDK: MessageTopicInvertedIndexPO, written from what the program's callers use.
package com.taobao.message.db.model;

public class MessageTopicInvertedIndexPO {
    private String mMsgId;
    private Object mSendTime;
    private String mTopic;

    public String getSendTime() { return null; }
    public String getTopic() { return mTopic; }
    public void setMsgId(String arg0) { mMsgId = arg0; }
    public void setSendTime(Object arg0) { mSendTime = arg0; }
    public void setTopic(String arg0) { mTopic = arg0; }
}
