// Stand-in for the OpenIM (mobileim) SDK: MessageItem, written from what the program's callers use.
package com.alibaba.mobileim.channel.message;

public class MessageItem extends com.alibaba.mobileim.channel.message.IMsg {
    public MessageItem() {}
    public MessageItem(long arg0) { mMsgId = arg0; }
    private String mAuthorId;
    private String mAuthorName;
    private String mContent;
    private boolean mIsOffline;
    private java.util.Map<String,String> mMsgExInfo;
    private long mMsgId;
    private long mMsgSendTimeMillis;
    private int mSubType;
    private long mTime;

    private final java.util.Map<String, Object> mAdditionalProperties = new java.util.concurrent.ConcurrentHashMap<>();

    /** Values that the receiving side attaches to the message on its way through the client. */
    public java.util.Map<String, Object> getAdditionalProperties() { return mAdditionalProperties; }
    public int getMsgSendTimeMillis() { return 0; }
    public void setIsOffline(boolean arg0) { mIsOffline = arg0; }
    public void setMsgExInfo(java.util.Map<String,String> arg0) { mMsgExInfo = arg0; }
    public void setMsgSendTimeMillis(long arg0) { mMsgSendTimeMillis = arg0; }
    public com.alibaba.mobileim.channel.message.MessageItem setOfflineMsgFlag(long arg0) { mIsOffline = arg0 != 0; return this; }
}
