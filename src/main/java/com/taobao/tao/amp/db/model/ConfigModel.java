package com.taobao.tao.amp.db.model;

public class ConfigModel {
    private String mBizId;
    private String mBizSubId;
    private long mCacheTime;
    private String mConfigKey;
    private String mContent;
    private String mSubType;
    private String mType;
    private String mUpdateVersion;
    private String mVersion;

    public void asParam() {}
    public boolean isValidate() { return false; }
    public void setBizId(String arg0) { mBizId = arg0; }
    public void setBizSubId(String arg0) { mBizSubId = arg0; }
    public void setCacheTime(long arg0) { mCacheTime = arg0; }
    public void setConfigKey(String arg0) { mConfigKey = arg0; }
    public void setContent(String arg0) { mContent = arg0; }
    public void setSubType(String arg0) { mSubType = arg0; }
    public void setType(String arg0) { mType = arg0; }
    public void setUpdateVersion(String arg0) { mUpdateVersion = arg0; }
    public void setVersion(String arg0) { mVersion = arg0; }
}
