package com.taobao.tao.amp.model;

public class AMPVideoMessageEx extends com.taobao.wireless.amp.im.api.model.AMPMessage {
    private String mCcode;
    private String mCode;
    private int mDuration;
    private int mHeight;
    private boolean mIsNotifySender;
    private String mLocalPicPath;
    private String mLocalVideoPath;
    private Long mOwnerUserId;
    private String mPic;
    private long mReceiverId;
    private long mSendTime;
    private Long mSenderId;
    private String mSenderName;
    private int mSize;
    private long mSyncId;
    private String mText;
    private String mType;
    private String mUrl;
    private int mWidth;

    public String getLocalPicPath() { return mLocalPicPath; }
    public String getLocalVideoPath() { return mLocalVideoPath; }
    public String getPic() { return mPic; }
    public long getSendTime() { return mSendTime; }
    public String getUrl() { return mUrl; }
    public void parseThisString(String arg0) {}
    public void setCcode(String arg0) { mCcode = arg0; }
    public void setCode(String arg0) { mCode = arg0; }
    public void setDuration(int arg0) { mDuration = arg0; }
    public void setHeight(int arg0) { mHeight = arg0; }
    public void setIsNotifySender(boolean arg0) { mIsNotifySender = arg0; }
    public void setLocalPicPath(String arg0) { mLocalPicPath = arg0; }
    public void setLocalVideoPath(String arg0) { mLocalVideoPath = arg0; }
    public void setOwnerUserId(Long arg0) { mOwnerUserId = arg0; }
    public void setPic(String arg0) { mPic = arg0; }
    public void setReceiverId(long arg0) { mReceiverId = arg0; }
    public void setSendTime(long arg0) { mSendTime = arg0; }
    public void setSenderId(Long arg0) { mSenderId = arg0; }
    public void setSenderName(String arg0) { mSenderName = arg0; }
    public void setSize(int arg0) { mSize = arg0; }
    public void setSyncId(long arg0) { mSyncId = arg0; }
    public void setText(String arg0) { mText = arg0; }
    public void setType(String arg0) { mType = arg0; }
    public void setUrl(String arg0) { mUrl = arg0; }
    public void setWidth(int arg0) { mWidth = arg0; }
    public String toThisString() { return null; }
}
