package com.taobao.wireless.amp.im.api.model;

public class AMPPushNotify implements com.taobao.wireless.amp.im.api.model.BaseNotify {
    private Object mActionText;
    private Object mActionUrl;
    private Object mBizId;
    private Object mBizSubType;
    private Object mCode;
    private Object mContent;
    private Object mExpTime;
    private Object mIsOffline;
    private long mOwnerUserId;
    private Object mPicUrl;
    private Object mPriority;
    private long mReceiverId;
    private Object mSendTime;
    private Object mTag;
    private Object mTitle;

    public Object getActionText() { return mActionText; }
    public Object getActionUrl() { return mActionUrl; }
    public Long getBizId() { return null; }
    public Object getBizSubType() { return mBizSubType; }
    public String getCode() { return null; }
    public Object getContent() { return mContent; }
    public Object getExpTime() { return mExpTime; }
    public Object getIsOffline() { return mIsOffline; }
    public Long getOwnerUserId() { return null; }
    public Object getPicUrl() { return mPicUrl; }
    public Object getPriority() { return mPriority; }
    public Object getSendTime() { return mSendTime; }
    public Object getTag() { return mTag; }
    public Object getTitle() { return mTitle; }
    public void setActionText(Object arg0) { mActionText = arg0; }
    public void setActionUrl(Object arg0) { mActionUrl = arg0; }
    public void setBizId(Object arg0) { mBizId = arg0; }
    public void setBizSubType(Object arg0) { mBizSubType = arg0; }
    public void setCode(Object arg0) { mCode = arg0; }
    public void setContent(Object arg0) { mContent = arg0; }
    public void setExpTime(Object arg0) { mExpTime = arg0; }
    public void setIsOffline(Object arg0) { mIsOffline = arg0; }
    public void setOwnerUserId(long arg0) { mOwnerUserId = arg0; }
    public void setPicUrl(Object arg0) { mPicUrl = arg0; }
    public void setPriority(Object arg0) { mPriority = arg0; }
    public void setReceiverId(long arg0) { mReceiverId = arg0; }
    public void setSendTime(Object arg0) { mSendTime = arg0; }
    public void setTag(Object arg0) { mTag = arg0; }
    public void setTitle(Object arg0) { mTitle = arg0; }
}
