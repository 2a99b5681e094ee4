// Stand-in for the message SDK wrapper: Message, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class Message {
    public Message() {}
    public Message(com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode arg0) {}
    private long mSendTime;
    private int mStatus;

    public com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode getCode() { return null; }
    public String getConversationCode() { return null; }
    public java.util.Map<String, Object> getExt() { return null; }
    public java.util.Map<String, Object> getLocalExt() { return null; }
    public int getMsgType() { return 0; }
    public java.util.Map<String, Object> getOriginalData() { return null; }
    public com.taobao.messagesdkwrapper.messagesdk.model.Target getReceiver() { return null; }
    public com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverState getReceiverState() { return null; }
    public long getSendTime() { return mSendTime; }
    public java.util.Map<String, Object> getSummary() { return null; }
    public void setSendTime(long arg0) { mSendTime = arg0; }
}
