package com.taobao.wireless.amp.im.api.model;

public class AMPStringMessage extends com.taobao.wireless.amp.im.api.model.AMPMessage {
    private String mCallUserIds;
    private String mCcode;
    private String mCode;
    private String mContent;
    private boolean mIsNotifySender;
    private Long mOwnerUserId;
    private long mReceiverId;
    private long mSendTime;
    private Long mSenderId;
    private String mSenderName;
    private long mSyncId;
    private String mType;
    private String mUrls;

    public String getCallUserIds() { return mCallUserIds; }
    public String getContent() { return mContent; }
    public Object getReceiverId() { return null; }
    public long getSendTime() { return mSendTime; }
    public Object getSenderId() { return null; }
    public void parseThisString(String arg0) {}
    public void setCallUserIds(String arg0) { mCallUserIds = arg0; }
    public void setCcode(String arg0) { mCcode = arg0; }
    public void setCode(String arg0) { mCode = arg0; }
    public void setContent(String arg0) { mContent = arg0; }
    public void setIsNotifySender(boolean arg0) { mIsNotifySender = arg0; }
    public void setOwnerUserId(Long arg0) { mOwnerUserId = arg0; }
    public void setReceiverId(long arg0) { mReceiverId = arg0; }
    public void setSendTime(long arg0) { mSendTime = arg0; }
    public void setSenderId(Long arg0) { mSenderId = arg0; }
    public void setSenderName(String arg0) { mSenderName = arg0; }
    public void setSyncId(long arg0) { mSyncId = arg0; }
    public void setType(String arg0) { mType = arg0; }
    public void setUrls(String arg0) { mUrls = arg0; }
    public String toThisString() { return null; }
}
