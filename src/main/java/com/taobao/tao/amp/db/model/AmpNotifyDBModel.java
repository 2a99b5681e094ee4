package com.taobao.tao.amp.db.model;

public class AmpNotifyDBModel {
    private com.taobao.tao.amp.db.model.AmpNotifyDBModel.AmpPushNotifyModel mAdditionalInfo;
    private Object mBizId;
    private Object mBizSubType;
    private com.taobao.tao.amp.db.model.AmpNotifyDBModel.NotifyClassType mClassType;
    private Object mCode;
    private long mCreateTime;
    private Object mExpTime;
    private long mModifyTime;
    private Object mOffline;
    private String mOwnerId;
    private Object mPriority;
    private Object mSendTime;

    public com.taobao.tao.amp.db.model.AmpNotifyDBModel.AmpPushNotifyModel getAdditionalInfo() { return mAdditionalInfo; }
    public Object getBizId() { return mBizId; }
    public Object getBizSubType() { return mBizSubType; }
    public String getClassType() { return null; }
    public String getCode() { return null; }
    public Object getExpTime() { return mExpTime; }
    public String getOwnerId() { return mOwnerId; }
    public Object getPriority() { return mPriority; }
    public Object getSendTime() { return mSendTime; }
    public Object isOffline() { return mOffline; }
    public boolean isValid() { return false; }
    public void setAdditionalInfo(com.taobao.tao.amp.db.model.AmpNotifyDBModel.AmpPushNotifyModel arg0) { mAdditionalInfo = arg0; }
    public void setBizId(Object arg0) { mBizId = arg0; }
    public void setBizSubType(Object arg0) { mBizSubType = arg0; }
    public void setClassType(com.taobao.tao.amp.db.model.AmpNotifyDBModel.NotifyClassType arg0) { mClassType = arg0; }
    public void setCode(Object arg0) { mCode = arg0; }
    public void setCreateTime(long arg0) { mCreateTime = arg0; }
    public void setExpTime(Object arg0) { mExpTime = arg0; }
    public void setModifyTime(long arg0) { mModifyTime = arg0; }
    public void setOffline(Object arg0) { mOffline = arg0; }
    public void setOwnerId(String arg0) { mOwnerId = arg0; }
    public void setPriority(Object arg0) { mPriority = arg0; }
    public void setSendTime(Object arg0) { mSendTime = arg0; }

    public static class AmpPushNotifyModel {
        public Object actionText;
        public Object actionUrl;
        public Object content;
        public Object picUrl;
        public Object tag;
        public Object title;
    }

    public static class NotifyClassType {
        public static com.taobao.tao.amp.db.model.AmpNotifyDBModel.NotifyClassType AmpPushNotify = null;
        public static final com.taobao.tao.amp.db.model.AmpNotifyDBModel.NotifyClassType NONE = null;
    }
}
