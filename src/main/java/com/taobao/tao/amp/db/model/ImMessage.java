package com.taobao.tao.amp.db.model;

public class ImMessage extends BaseModel implements IIMAmpDBModel {
    private String mAudioPath;
    private String mAvatarPath;
    private String mCallUserList;
    private String mCcode;
    private String mCode;
    private String mCol1;
    private String mCol2;
    private String mCol3;
    private String mCol4;
    private String mContent;
    private String mContentType;
    private long mCreateTime;
    private String mDirection;
    private Long mDuration;
    private Object mId;
    private String mIsDeleted;
    private long mMessageId;
    private long mModifyTime;
    private String mOwnerId;
    private Object mQueryId;
    private Long mQueryTime;
    private String mRemindType;
    private Long mSendTime;
    private String mSenderGroupUserIdentity;
    private String mSenderHeadUrl;
    private Long mSenderId;
    private String mSenderName;
    private String mStatus;
    private String mSubContentType;
    private long mSyncId;
    private String mType;

    public void asParam() {}
    public String getAudioPath() { return mAudioPath; }
    public String getAvatarPath() { return mAvatarPath; }
    public String getCallUserList() { return mCallUserList; }
    public String getCcode() { return mCcode; }
    public String getCode() { return mCode; }
    public String getCol1() { return mCol1; }
    public String getContent() { return mContent; }
    public String getContentType() { return mContentType; }
    public String getDirection() { return mDirection; }
    public Long getDuration() { return mDuration; }
    public long getId() { return 0; }
    public Long getMessageId() { return null; }
    public String getOwnerId() { return mOwnerId; }
    public String getRemindType() { return mRemindType; }
    public long getSendTime() { return 0; }
    public String getSenderGroupUserIdentity() { return mSenderGroupUserIdentity; }
    public String getSenderHeadUrl() { return mSenderHeadUrl; }
    public Long getSenderId() { return mSenderId; }
    public String getSenderName() { return mSenderName; }
    public String getStatus() { return mStatus; }
    public String getSubContentType() { return mSubContentType; }
    public Long getSyncId() { return null; }
    public String getType() { return mType; }
    public void setAudioPath(String arg0) { mAudioPath = arg0; }
    public void setAvatarPath(String arg0) { mAvatarPath = arg0; }
    public void setCallUserList(String arg0) { mCallUserList = arg0; }
    public void setCcode(String arg0) { mCcode = arg0; }
    public void setCode(String arg0) { mCode = arg0; }
    public void setCol1(String arg0) { mCol1 = arg0; }
    public void setCol2(String arg0) { mCol2 = arg0; }
    public void setCol3(String arg0) { mCol3 = arg0; }
    public void setCol4(String arg0) { mCol4 = arg0; }
    public void setContent(String arg0) { mContent = arg0; }
    public void setContentType(String arg0) { mContentType = arg0; }
    public void setCreateTime(long arg0) { mCreateTime = arg0; }
    public void setDirection(String arg0) { mDirection = arg0; }
    public void setDuration(Long arg0) { mDuration = arg0; }
    public void setId(Object arg0) { mId = arg0; }
    public void setIsDeleted(String arg0) { mIsDeleted = arg0; }
    public void setMessageId(long arg0) { mMessageId = arg0; }
    public void setModifyTime(long arg0) { mModifyTime = arg0; }
    public void setOwnerId(String arg0) { mOwnerId = arg0; }
    public void setQueryId(Object arg0) { mQueryId = arg0; }
    public void setQueryTime(Long arg0) { mQueryTime = arg0; }
    public void setRemindType(String arg0) { mRemindType = arg0; }
    public void setSendTime(Long arg0) { mSendTime = arg0; }
    public void setSendTime(long arg0) {}
    public void setSenderGroupUserIdentity(String arg0) { mSenderGroupUserIdentity = arg0; }
    public void setSenderHeadUrl(String arg0) { mSenderHeadUrl = arg0; }
    public void setSenderId(Long arg0) { mSenderId = arg0; }
    public void setSenderId(long arg0) {}
    public void setSenderName(String arg0) { mSenderName = arg0; }
    public void setStatus(String arg0) { mStatus = arg0; }
    public void setStatus(Object arg0) {}
    public void setSubContentType(String arg0) { mSubContentType = arg0; }
    public void setSyncId(long arg0) { mSyncId = arg0; }
    public void setType(String arg0) { mType = arg0; }
}
